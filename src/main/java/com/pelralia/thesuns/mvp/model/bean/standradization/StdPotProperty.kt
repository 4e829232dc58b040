package com.pelralia.thesuns.mvp.model.bean.standradization

import n.a.a.e

/**
 * Items is typed as e, taken from n.a.a; its shape is defined there.
 */
data class StdPotProperty(
    val items : e

)
