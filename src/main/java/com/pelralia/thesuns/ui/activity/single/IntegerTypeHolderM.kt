package com.pelralia.thesuns.ui.activity.single

import org.kodein.di.TypeReference

/**
 * Fixes the type argument of TypeReference to Int.
 */
class IntegerTypeHolderM : TypeReference<Int>()
