package ext.common.util

import android.text.InputType
import android.widget.EditText

/** Prepares a field for typing a verification code: digits only. */
fun EditText.initInput() {
    inputType = InputType.TYPE_CLASS_NUMBER
}
