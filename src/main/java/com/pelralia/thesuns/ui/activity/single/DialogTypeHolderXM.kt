package com.pelralia.thesuns.ui.activity.single

import app.base.core.ui.widget.dialog.ActivityDialog
import s.d.a.a0

/**
 * Fixes the type argument of a0 to ActivityDialog.
 */
class DialogTypeHolderXM : a0<ActivityDialog>()
