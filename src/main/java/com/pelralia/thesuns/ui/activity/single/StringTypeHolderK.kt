package com.pelralia.thesuns.ui.activity.single

import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to String.
 */
class StringTypeHolderK : TypeReference<String>()
