package com.pelralia.thesuns.ui.activity.single

import android.app.Dialog
import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to Dialog.
 */
class DialogTypeHolderXF : TypeReference<Dialog>()
