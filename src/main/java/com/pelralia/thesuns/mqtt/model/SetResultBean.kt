package com.pelralia.thesuns.mqtt.model

import java.util.HashMap

import n.j.b.r_2

data class SetResultBean(val data: DataBean) {

    /**
     * Starts empty and is not part of equals, hashCode or toString.
     */
    var resultMap = HashMap<String, Int>()

    data class DataBean(val sequence: Int, val params: r_2)

}
