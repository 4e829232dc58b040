package com.pelralia.thesuns.ui.activity.single

import com.google.gson.Gson
import org.kodein.di.TypeReference

/**
 * Type reference for the object built by CookingEntityFactory
 */
internal class CookingTimerTypeRef : TypeReference<Gson>()
