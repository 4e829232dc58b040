/*
 * Has the same fields as ShortcutBean's payload plus cookingTime. Its nested classes are separate
 * types and cannot be used in place of ShortcutBean's.
 */
package com.pelralia.thesuns.mqtt.model

import java.io.Serializable

data class ShortcutDataBean(val params: ParamsBean) : BaseSetBean() {

    data class ParamsBean(val cookingType: Int, val switch: Int, val cookbookStep: CookStepBean, val cookingTime: Int): Serializable

    data class CookStepBean(val menuId: String, val step: Int): Serializable

}
