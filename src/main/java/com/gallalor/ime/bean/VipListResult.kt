/*
 * Wraps an optional VipList, with is_yj_vip as a string that defaults to "0".
 */
package com.gallalor.ime.bean

class VipListResult {
    var vip_list: VipList? = null
    var is_yj_vip: String = "0"
}
