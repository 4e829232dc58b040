/*
 * Mutable holder of time, people and seasonings; as a plain class, equality is by identity.
 */
package com.pelralia.thesuns.mvp.model.bean

class TopInfo(var minute: Int, var hour: Int, var people: String, var seasonings: List<TestBean.Data.Seasoning>, val name: String)
