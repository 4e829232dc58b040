package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceCookPresenter2
import s.d.a.a0

/**
 * Holder typed to DeviceCookPresenter2 for the main cook presenter; it adds no members of its own.
 */
class StdCookPresenterHolder : a0<DeviceCookPresenter2>()
