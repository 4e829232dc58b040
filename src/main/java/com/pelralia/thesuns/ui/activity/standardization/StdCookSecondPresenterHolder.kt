package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceCookPresenter2
import s.d.a.a0

/**
 * Separate holder type for the presenter of the second page.
 */
class StdCookSecondPresenterHolder : a0<DeviceCookPresenter2>()
