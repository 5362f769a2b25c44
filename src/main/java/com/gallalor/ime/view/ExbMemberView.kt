/*
 * Builds a membership panel with a list of VIP plans, a close button and a buy button. While the
 * view is attached it observes its own plan LiveData and the app-config update flag. Attaching,
 * and each true config update, calls loadVipList, which requests plans, selects the first plan and
 * posts the list only when the plan ids changed. The plan observer records the selected plan,
 * updates the button text and refreshes the adapter, and item clicks repost the list with the new
 * selection. Buying shows a toast for lifetime members, calls buyCallback when there is no user
 * info, and otherwise opens the pay proxy activity.
 */
package com.gallalor.ime.view

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.ClickDebouncer
import com.gallalor.ime.R
import com.gallalor.ime.activity.ExbImePayProxyActivity
import com.gallalor.ime.bean.VipList.VipListItem
import com.gallalor.ime.bean.VipListResult
import com.gallalor.ime.service.ExbImeService
import com.gallalor.ime.view.adapter.VipListAdapter
import unnamed.ApiError
import unnamed.ApiResultHandler
import unnamed.ImeRequest

class ExbMemberView(context: Context) {
    val view: View = LayoutInflater.from(context).inflate(R.layout.exb_layout_member, null)
    var closeCallback: (() -> Unit)? = null
    var buyCallback: (() -> Unit)? = null
    private var isVip = false
    private val imeRequest: ImeRequest by lazy { ImeRequest() }
    private val vipListData = MutableLiveData<List<VipListItem>>()
    private val adapter: VipListAdapter by lazy {
        VipListAdapter().apply {
            // apply changes the existing items in place, so exactly the clicked position ends up
            // selected. Posting the list runs vipObserver, which updates selectedItem and the
            // button text.
            setOnItemClickListener { baseAdapter, view, position ->
                // 更新选择状态
                val updatedList = baseAdapter.data.mapIndexed { index, item ->
                    (item as VipListItem).apply { this.isSelected = index == position }
                }

                // 通知数据更新
                vipListData.postValue(updatedList)
            }
        }
    }
    private var selectedItem: VipListItem? = null
    private var requesting = false
    private val vipObserver = Observer<List<VipListItem>> { data ->
        // 更新选择状态
        val selectedItemLocal = data.firstOrNull { it.isSelected }
        selectedItem = selectedItemLocal
        updateBtnDesc(selectedItemLocal)
        // 更新适配器数据
        adapter.setList(data)
    }

    init {
        // Returning true consumes every touch on the panel, so taps do not fall through to views
        // behind it.
        view.setOnTouchListener { _, _ -> true }
        // 关闭
        view.findViewById<View>(R.id.member_close).setOnClickListener {
            closeCallback?.invoke()
        }
        // vip列表
        view.findViewById<RecyclerView>(R.id.member_list).adapter = adapter
        // 开通会员
        view.findViewById<View>(R.id.member_buy_member).setOnClickListener {
            if (isVip) {
                ExbImeService.serviceRef?.get()?.exbKeyboardView?.showToast("您已是永久会员")
            } else {
                startPay(context)
            }
        }
        // 配置表更新回调
        val appConfigObserver = Observer<Boolean> {
            if (it) loadVipList()
        }
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // observeForever is not tied to a lifecycle, so it is paired with removeObserver
                // on detach. A detached panel then stops reacting to list or config changes.
                vipListData.observeForever(vipObserver)
                AppConfigModel.appConfigUpdate.observeForever(appConfigObserver)
                // 加载vip列表
                loadVipList()
            }

            override fun onViewDetachedFromWindow(v: View) {
                vipListData.removeObserver(vipObserver)
                AppConfigModel.appConfigUpdate.removeObserver(appConfigObserver)
            }
        })
    }

    private fun loadVipList() {
        // A call made while a request is outstanding is dropped. The flag is cleared in both the
        // success handler and the error handler.
        if (requesting) {
            return
        }
        requesting = true
        imeRequest.requestVipList(ApiResultHandler({ result: VipListResult? ->
            requesting = false
            val data = result?.vip_list
            // isVip is true only when is_yj_vip equals "1". A null result counts as not a member,
            // and its missing list becomes an empty list.
            val isLocalVip = result?.is_yj_vip == "1"
            // 更新是否是会员
            isVip = isLocalVip
            val newList = data?.mapIndexed { index, item ->
                item.apply { this.isSelected = index == 0 }
            } ?: emptyList()
            // 获取当前的列表数据
            val currentList = vipListData.value

            // 比较两个列表是否相同
            val isDifferent = currentList?.takeIf { it.isNotEmpty() }?.let {
                newList.mapIndexed { index, newItem ->
                    val currentItem = it.getOrNull(index)
                    newItem.id != currentItem?.id
                }.any { it } // 有一个元素不同就为 true
            } ?: true // 如果当前列表为空，直接认为有不同

            if (isDifferent) {
                // postValue can be called from any thread, and the observer then runs on the main
                // thread.
                vipListData.postValue(newList)
            }
        }, { e: ApiError ->
            requesting = false
        }))
    }

    private fun updateBtnDesc(selectedItem: VipListItem?) {
        selectedItem ?: return
        view.findViewById<TextView>(R.id.member_btn_desc).text = "${selectedItem.rule?.price}解锁恋语键盘"
    }

    private fun startPay(context: Context) {
        // Nothing happens until a plan is selected.
        selectedItem ?: return
        // 移除多次频繁点击
        if (!ClickDebouncer.canClick("start_member_pay", 500)) {
            return
        }
        // Without user info the purchase is handed to buyCallback instead of opening the payment
        // screen.
        if (AppConfigModel.mAppConfigBean.userInfo == null) {
            buyCallback?.invoke()
            return
        }
        val intent = Intent(context, ExbImePayProxyActivity::class.java)
        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The plan id is passed as a string under the "vip_id" extra.
        intent.putExtra("vip_id", selectedItem?.id.toString())
        context.startActivity(intent)
    }

}
