package com.pelralia.thesuns.mvp.model.bean

/**
 * One help entry (app problems, app uses): its title as [key] and its address as [value]; kept in
 * the preferences `app_problem` and `app_use` and shown as a row of InfoListActivity.
 */
data class InfoData(
        val key: String,
        val value: String
)
