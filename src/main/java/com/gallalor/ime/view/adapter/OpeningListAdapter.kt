/*
 * Binds each opening scene to one row of exb_item_opening, filling in its name and highlighting
 * the row to match the item's flag.
 */
package com.gallalor.ime.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.ime.R
import com.gallalor.ime.bean.OpeningList.OpeningListItem

/** Opening scenes; the selected one is highlighted. */
class OpeningListAdapter : BaseQuickAdapter<OpeningListItem, BaseViewHolder>(R.layout.exb_item_opening) {
    override fun convert(holder: BaseViewHolder, item: OpeningListItem) {
        holder.setText(R.id.opening_tv_name, item.name)
        // Set on every bind, both true and false, so a recycled row drops a highlight left from
        // its previous item.
        holder.itemView.isSelected = item.isSelected
    }
}
