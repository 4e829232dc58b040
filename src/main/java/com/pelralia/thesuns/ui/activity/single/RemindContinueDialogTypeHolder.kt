package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.RemindContinueDialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to RemindContinueDialog.
 */
class RemindContinueDialogTypeHolder : TypeReference<RemindContinueDialog>()
