package com.pelralia.thesuns.ui.activity.single

import com.pelralia.thesuns.mvp.model.standradization.SingleDeviceStatusModel
import org.kodein.di.TypeReference

/**
 * Type reference for single device status model
 */
internal class SingleDeviceStatusTypeRef : TypeReference<SingleDeviceStatusModel>()
