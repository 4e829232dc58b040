package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.common.dialog.NoButtonDialog
import s.d.a.a0

/**
 * Fixes the type argument of a0 to NoButtonDialog.
 */
class NoButtonDialogTypeHolderXC : a0<NoButtonDialog>()
