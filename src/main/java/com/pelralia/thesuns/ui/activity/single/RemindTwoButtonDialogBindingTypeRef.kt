package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import s.d.a.a0

/**
 * Type reference for RemindTwoButtonDialog
 */
internal class RemindTwoButtonDialogBindingTypeRef : a0<RemindTwoButtonDialog>()
