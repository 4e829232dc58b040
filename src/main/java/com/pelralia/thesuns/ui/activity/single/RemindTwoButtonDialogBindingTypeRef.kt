package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

/**
 * Type reference for RemindTwoButtonDialog
 */
internal class RemindTwoButtonDialogBindingTypeRef : TypeReference<RemindTwoButtonDialog>()
