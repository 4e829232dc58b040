/*
 * Carries the list of names reported as successfully added to a share.
 */
package com.pelralia.thesuns.mvp.model.bean

data class ShareAddBean(val successNames: List<String>)
