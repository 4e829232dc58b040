package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import s.d.a.a0

/**
 * Fixes the type argument of a0 to RemindContinueDialog.
 */
class RemindContinueDialogTypeHolder : a0<RemindContinueDialog>()
