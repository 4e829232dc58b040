package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.NoButtonDialog
import org.kodein.di.TypeReference

/**
 * Type reference for NoButtonDialog
 */
internal class PauseDialogProviderTypeRef : TypeReference<NoButtonDialog>()
