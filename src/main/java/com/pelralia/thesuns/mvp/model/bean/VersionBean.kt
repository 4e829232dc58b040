/*
 * Wraps a single version string that may be null.
 */
package com.pelralia.thesuns.mvp.model.bean

data class VersionBean(val version: String?)
