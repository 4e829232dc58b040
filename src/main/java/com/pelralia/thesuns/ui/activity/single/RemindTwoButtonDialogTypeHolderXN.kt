package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import s.d.a.a0

/**
 * Fixes the type argument of a0 to RemindTwoButtonDialog.
 */
class RemindTwoButtonDialogTypeHolderXN :
        a0<RemindTwoButtonDialog>()
