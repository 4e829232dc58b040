package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.mvp.model.ControlModel
import s.d.a.a0

/**
 * Type reference for control model
 */
internal class ControlModelProviderTypeRef : a0<ControlModel>()
