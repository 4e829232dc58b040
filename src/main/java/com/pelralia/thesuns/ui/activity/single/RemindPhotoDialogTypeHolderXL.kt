package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindPhotoDialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to RemindPhotoDialog.
 */
class RemindPhotoDialogTypeHolderXL : TypeReference<RemindPhotoDialog>()
