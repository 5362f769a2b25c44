/*
 * A mutable list of items with nullable id and name, each unselected by default.
 */
package com.gallalor.ime.bean

class OpeningList : ArrayList<OpeningList.OpeningListItem>(){
    data class OpeningListItem(
        var id: Int?,
        var name: String?,
        var isSelected: Boolean = false
    )

    /**
     * Returns the removed item; an out-of-range position throws, as with removeAt.
     */
    fun remove_2(position: Int): OpeningListItem {
        return removeAt(position)
    }
}
