package com.pelralia.thesuns.ui.activity.single

import s.d.a.a0

/**
 * Fixes the type argument of a0 to Int in a named subclass.
 */
class IntegerTypeHolder : a0<Int>()
