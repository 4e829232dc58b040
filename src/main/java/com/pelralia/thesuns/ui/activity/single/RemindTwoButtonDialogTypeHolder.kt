package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindTwoButtonDialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to RemindTwoButtonDialog.
 */
class RemindTwoButtonDialogTypeHolder : TypeReference<RemindTwoButtonDialog>()
