/*
 * Subclasses Kodein TypeReference to capture the generic DeviceCookPresenter2 type.
 */
package com.pelralia.thesuns.ui.activity.standardization

import app.device.standard.DeviceCookPresenter2
import org.kodein.di.TypeReference

class StdCookFirstPresenterHolder : TypeReference<DeviceCookPresenter2>()
