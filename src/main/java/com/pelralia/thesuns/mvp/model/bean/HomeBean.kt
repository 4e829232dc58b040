package com.pelralia.thesuns.mvp.model.bean

/**
 * A page of the home feed: issues of items, and the address of the next page (null on the last).
 */
data class HomeBean(
        val issueList: ArrayList<Issue>,
        val nextPageUrl: String?
) {
    /** One issue of the feed; [count] is the number of items already shown. */
    data class Issue(
            val itemList: ArrayList<Item>,
            var count: Int
    ) {
        /** One feed item; its [type] says how it shows ("banner2", "horizontalScrollCard", ...). */
        data class Item(
                val type: String
        )
    }
}
