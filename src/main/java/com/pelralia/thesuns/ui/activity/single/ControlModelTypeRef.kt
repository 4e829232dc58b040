package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.mvp.model.ControlModel
import org.kodein.di.TypeReference

/**
 * Type reference for control model
 */
internal class ControlModelTypeRef : TypeReference<ControlModel>()
