package com.pelralia.thesuns.mvp.model.bean

import com.pelralia.thesuns.R
import com.pelralia.thesuns.main.MyApplication

/** Devices whose type is listed in arrays.xml support_child_step_types report cooking child steps. */
val DeviceDateBean.supportChildStep: Boolean
    get() = MyApplication.context.resources.getStringArray(R.array.support_child_step_types).contains(type)
