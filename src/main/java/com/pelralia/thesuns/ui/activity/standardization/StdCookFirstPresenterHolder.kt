package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceCookPresenter2
import s.d.a.a0

/**
 * Separate holder type for the presenter of the first page.
 */
class StdCookFirstPresenterHolder : a0<DeviceCookPresenter2>()
