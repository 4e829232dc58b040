package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import s.d.a.a0

/**
 * Type reference for RemindSkipDialog
 */
internal class RemindSkipDialogTypeRef : a0<RemindSkipDialog>()
