/*
 * Binds each membership plan to one row of exb_item_vip, filling in its title and price and
 * highlighting the row to match the item's flag.
 */
package com.gallalor.ime.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.ime.R
import com.gallalor.ime.bean.VipList.VipListItem

/** Membership plans with their price; the selected one is highlighted. */
class VipListAdapter : BaseQuickAdapter<VipListItem, BaseViewHolder>(R.layout.exb_item_vip) {
    override fun convert(holder: BaseViewHolder, item: VipListItem) {
        // The rule's vip_title is preferred; the item's own title is used when the rule or its
        // vip_title is null, and with no rule the price is set to null.
        holder.setText(R.id.vip_tv_title, item.rule?.vip_title ?: item.title)
            .setText(R.id.vip_tv_price, item.rule?.price)
        holder.itemView.isSelected = item.isSelected
    }
}
