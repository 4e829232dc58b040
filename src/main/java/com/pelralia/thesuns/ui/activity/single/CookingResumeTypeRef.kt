package com.pelralia.thesuns.ui.activity.single

import n.j.b.e
import s.d.a.a0

/**
 * Type reference for the object built by CookingEntityFactory
 */
internal class CookingResumeTypeRef : a0<e>()
