package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import s.d.a.a0

/**
 * Fixes the type argument of a0 to RemindPhotoDialog.
 */
class RemindPhotoDialogTypeHolder : a0<RemindPhotoDialog>()
