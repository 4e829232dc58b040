/*
 * Models a shortcut payload: a cooking type, a switch value, and a cookbook step naming a menu id
 * and step number.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class ShortcutBean(val params: ParamsBean) : BaseSetBean() {

    data class ParamsBean(val cookingType: Int, val switch: Int, val cookbookStep: CookStepBean): Serializable

    data class CookStepBean(val menuId: String, val step: Int): Serializable

}
