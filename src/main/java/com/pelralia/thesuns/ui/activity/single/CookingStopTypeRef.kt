package com.pelralia.thesuns.ui.activity.single

import app.cook.presenter.SingleCookPresenter
import org.kodein.di.TypeReference

/**
 * Type reference for SingleCookPresenter
 */
internal class CookingStopTypeRef : TypeReference<SingleCookPresenter>()
