package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindSkipDialog
import org.kodein.di.TypeReference

/**
 * Type reference for RemindSkipDialog
 */
internal class RemindSkipDialogBindingTypeRef : TypeReference<RemindSkipDialog>()
