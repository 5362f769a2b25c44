/*
 * Holds a list of entries, each carrying nullable id, sort, status and title fields, a local
 * isSelected flag and a nested Rule whose prices and effective-day bounds are kept as strings.
 */
package com.gallalor.ime.bean

class VipList : ArrayList<VipList.VipListItem>() {
    /**
     * Only isSelected has a default (false), so every other field must be passed explicitly, null
     * allowed.
     */
    data class VipListItem(
        var app_id: Int?,
        var id: Int?,
        var rule: Rule?,
        var sort: Int?,
        var status: Int?,
        var title: String?,
        var isSelected: Boolean = false,
    ) {
        /**
         * No field has a default, so all fourteen values must be supplied, even as null.
         */
        data class Rule(
            var bottom_custom: String?,
            var bottom_time: Int?,
            var bottom_type: Int?,
            var current_price: String?,
            var effective_day_max: String?,
            var effective_day_min: String?,
            var member_type: Int?,
            var original_price: String?,
            var price: String?,
            var subscript_custom: String?,
            var subscript_type: Int?,
            var vip_title: String?,
            var youxiaoqi_num: String?,
            var youxiaoqi_type: String?
        )
    }
}
