package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to NoButtonDialog.
 */
class NoButtonDialogTypeHolderE : TypeReference<NoButtonDialog>()
