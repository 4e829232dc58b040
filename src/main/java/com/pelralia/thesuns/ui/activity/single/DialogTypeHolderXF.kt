package com.pelralia.thesuns.ui.activity.single

import app.base.core.ui.widget.dialog.ActivityDialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to ActivityDialog.
 */
class DialogTypeHolderXF : TypeReference<ActivityDialog>()
