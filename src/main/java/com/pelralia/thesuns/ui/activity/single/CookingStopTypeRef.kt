package com.pelralia.thesuns.ui.activity.single

import app.cook.presenter.SingleCookPresenter
import s.d.a.a0

/**
 * Type reference for SingleCookPresenter
 */
internal class CookingStopTypeRef : a0<SingleCookPresenter>()
