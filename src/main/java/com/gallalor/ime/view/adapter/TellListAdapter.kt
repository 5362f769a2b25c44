package com.gallalor.ime.view.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gallalor.ime.R
import com.gallalor.ime.bean.TellList.TellListItem

/** Reply styles: a locked item carries the VIP tag, an item being generated shows a spinner. */
class TellListAdapter : BaseQuickAdapter<TellListItem, BaseViewHolder>(R.layout.exb_item_tell) {
    override fun convert(holder: BaseViewHolder, item: TellListItem) {
        holder.setText(R.id.tell_tv_text, item.txt)
            .setGone(R.id.tell_tv_lock, item.is_lock != 1)
            .setGone(R.id.tell_pb_loading, !item.is_loading)
    }
}
