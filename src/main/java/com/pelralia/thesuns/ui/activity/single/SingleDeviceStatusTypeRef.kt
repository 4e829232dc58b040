package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import s.d.a.a0

/**
 * Type reference for single device status model
 */
internal class SingleDeviceStatusTypeRef : a0<SingleDeviceStatusModel>()
