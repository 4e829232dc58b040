package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.NoButtonDialog
import s.d.a.a0

/**
 * Type reference for NoButtonDialog
 */
internal class CompleteMsgDialogProviderTypeRef : a0<NoButtonDialog>()
