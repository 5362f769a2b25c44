/*
 * A mutable list of items, each tagged with one of three kinds and starting with is_loading false.
 */
package com.gallalor.ime.bean

class TellList : ArrayList<TellList.TellListItem>(){
    data class TellListItem(
        var type: TellType?,
        var id: Int?,
        var is_lock: Int?,
        var txt: String?,
        var url: String?,
        var vip_type: Int?,
        var openSceneId: Int?,
        var is_loading: Boolean = false
    )

    /**
     * Sealed with only singleton objects, so a when over TellType can cover all three cases
     * without an else branch.
     */
    sealed class TellType{
        object HelpYou: TellType()
        object GoodTalk: TellType()
        object Opening: TellType()
    }

    /**
     * Returns the removed item; an out-of-range position throws, as with removeAt.
     */
    fun remove_2(position: Int): TellListItem {
        return removeAt(position)
    }
}
