/*
 * Builds a keyboard panel from a layout and connects its buttons to callbacks supplied by the
 * host. A radio group switches the panel between three modes, and each mode loads its lists
 * through ImeRequest into two RecyclerViews. Request callbacks publish results with postValue on
 * tellLiveData and openingLiveData. Observers, registered only while the view is attached, move
 * those results into the adapters. Tapping a tell item calls sendReply, which uses the sending
 * flag to allow one request at a time and hands the generated text to editorAction, or calls
 * lockedAction when generation is refused. One in-view toast serves every message.
 */
package com.gallalor.ime.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.model.AppConfigModel
import com.gallalor.common.utils.ClickDebouncer
import com.gallalor.ime.R
import com.gallalor.ime.bean.CommonGenerate
import com.gallalor.ime.bean.OpeningList
import com.gallalor.ime.bean.TellList
import com.gallalor.ime.view.adapter.OpeningListAdapter
import com.gallalor.ime.view.adapter.TellListAdapter
import com.gallalor.ime.view.decoration.GridSpacingItemDecoration
import com.hjq.shape.view.ShapeRadioButton
import com.hjq.shape.view.ShapeTextView

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import me.hgj.jetpackmvvm.ext.view.visibleOrGone
import me.hgj.jetpackmvvm.ext.view.visibleOrInvisible
import me.hgj.jetpackmvvm.ext.view.visible

import unnamed.ApiResultHandler
import unnamed.DensityUtils
import unnamed.ImeRequest
import unnamed.ListCallback
import unnamed.PreferenceHelper

/**
 * The host adds getView() to its window and installs callbacks through the setters; each callback
 * is nullable, and a click whose callback is unset does nothing.
 */
class ExbKeyboardView(context: Context) {
    private var settingsAction: (() -> Unit)? = null
    private var lockedAction: (() -> Unit)? = null
    private var editorAction: ((String) -> Unit)? = null
    /**
     * Null means the text was never set and blank means it was cleared; sendReply refuses to send
     * in both cases for the tell types, and updateTypeUi shows the text instead of the hint only
     * when it is not blank.
     */
    private var inputText: String? = null
    private var inputClickAction: (() -> Unit)? = null
    private var deleteWordAction: (() -> Unit)? = null
    private var sendAction: ((String) -> Unit)? = null
    private var heartAction: (() -> Unit)? = null
    private var pasteAction: (() -> Unit)? = null
    private var clearWordAction: (() -> Unit)? = null
    private val imeRequest = ImeRequest()
    /**
     * One adapter serves all three modes; updateTypeUi empties it whenever the checked mode
     * changes, and item taps go through onTellItemClick.
     */
    private val tellAdapter by lazy {
        TellListAdapter().apply {
            animationEnable = false
            setOnItemClickListener(::onTellItemClick)
        }
    }


    /**
     * Results are written with postValue, so when several values are posted before the main thread
     * runs, only the last one reaches submitTellList.
     */
    private val tellLiveData = MutableLiveData<List<TellList.TellListItem>>()

    private val openingAdapter = OpeningListAdapter().apply {
        animationEnable = false
    }
    /**
     * Each new value makes onOpeningListChanged reload the adapter and fetch the detail list of
     * the item whose isSelected is true.
     */
    private val openingLiveData = MutableLiveData<List<OpeningList.OpeningListItem>>()

    private val scope = MainScope() // Toast 使用的协程作用域
    /**
     * Holds the pending hide task; showToast cancels it first, so only the newest message decides
     * when the toast disappears.
     */
    private var toastJob: Job? = null
    private var toastView: TextView? = null

    /**
     * Inflated without a parent, so the root is not attached here and the host must place it.
     */
    private val view = LayoutInflater.from(context).inflate(
        R.layout.exb_keyboard, null
    )
    /**
     * True from the start of a sendReply request until its success or error callback,
     * setSending(false) or resetSendingAndUpdate; while true, sendReply returns at once.
     */
    private var sending = false
    /**
     * Radio id seen at the end of the previous updateTypeUi; a different id, or the first run,
     * clears the tell list so items from another mode are not shown while the new list loads.
     */
    private var lastCheckedId : Int? = null
    init {
        view.findViewById<View>(R.id.btn_settings).setOnClickListener(::onSettingsClick)
        view.findViewById<View>(R.id.btn_paste).setOnClickListener(::onPasteClick)
        view.findViewById<View>(R.id.scl_input).setOnClickListener(::onInputClick)
        view.findViewById<View>(R.id.btn_delete_word).setOnClickListener(::onDeleteWordClick)
        view.findViewById<View>(R.id.btn_clear_word).setOnClickListener(::onClearWordClick)
        view.findViewById<View>(R.id.btn_send)
            .setOnClickListener { onSendClick(it) }
        // Any change of the checked button rebuilds the whole mode UI and reloads its list; the
        // root view, not the group, is passed on.
        view.findViewById<RadioGroup>(R.id.rg_type_select).setOnCheckedChangeListener { _: RadioGroup, _: Int ->
            onTypeChecked(view)
        }
        // Clicking a button that is already checked does not change the group's checked id, so no
        // reload runs.
        view.findViewById<RadioButton>(R.id.rb_func1).setOnClickListener(::checkFunc1Radio)
        view.findViewById<RadioButton>(R.id.rb_func2).setOnClickListener(::checkFunc2Radio)
        view.findViewById<RadioButton>(R.id.rb_func3).setOnClickListener(::checkFunc3Radio)
        view.findViewById<View>(R.id.btn_clear_input).setOnClickListener(::onClearInputClick)

        // 关联 toastView 到 View
        toastView = view.findViewById<TextView>(R.id.toastView)
        val tvHeart = view.findViewById<TextView>(R.id.tv_heart)
        tvHeart.setOnClickListener {
            onHeartClick(it)
        }
        // The listener returns false, so the touch still reaches normal click handling.
        view.findViewById<View>(R.id.tv_input).setOnTouchListener(::onInputTouch)
        val rvTone = view.findViewById<RecyclerView>(R.id.rv_tone)
        // Three columns with 8 dp horizontal spacing.
        rvTone.addItemDecoration(GridSpacingItemDecoration(3, DensityUtils.dpToPx(8), 0,false))
        rvTone.adapter = tellAdapter
        val rvOpening = view.findViewById<RecyclerView>(R.id.rv_opening)
        openingAdapter.setOnItemClickListener(::onOpeningItemClick)
        rvOpening.adapter = openingAdapter

        val tellListObserver = Observer<List<TellList.TellListItem>> {
            submitTellList(it)
        }
        val openingListObserver = Observer<List<OpeningList.OpeningListItem>> {
            onOpeningListChanged(it)
        }
        val loveNumObserver = Observer<Boolean> {
            onLoveNumChanged(tvHeart, it)
        }
        // observeForever is paired with removeObserver on detach; without the removal, the shared
        // AppConfigModel LiveData would keep this panel reachable, and each re-attach would stack
        // another observer. On every attach, LiveData redelivers its current values, so the lists
        // and the heart text are refreshed.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // The stored guide flag defaults to true; only when it is false does attaching
                // schedule the first mode load. Otherwise the load waits for a config update in
                // onLoveNumChanged or a mode change.
                if (!PreferenceHelper.getBoolean("KEY_SHOW_GUIDE", true)) {
                    scheduleLayoutUpdate()
                }
                tellLiveData.observeForever(tellListObserver)
                openingLiveData.observeForever(openingListObserver)
                AppConfigModel.appConfigUpdate.observeForever(loveNumObserver)
            }

            override fun onViewDetachedFromWindow(v: View) {
                tellLiveData.removeObserver(tellListObserver)
                openingLiveData.removeObserver(openingListObserver)
                AppConfigModel.appConfigUpdate.removeObserver(loveNumObserver)
            }
        })
    }

    private fun getImeRequest() = imeRequest

    fun setEditorAction(function: (String) -> Unit) {
        this.editorAction = function
    }

    fun getEditorAction() = editorAction

    fun resetDefaults() {
        AgreementConfig.reset()
    }

    private fun checkFunc1Radio(it: View) {
        (it as RadioButton).isChecked = true
    }

    private fun checkFunc2Radio(it: View) {
        (it as RadioButton).isChecked = true
    }

    private fun checkFunc3Radio(it: View) {
        (it as RadioButton).isChecked = true
    }

    private fun getTellListAdapter() = tellAdapter

    private fun getOpeningAdapter() = openingAdapter

    fun getLockedAction() = lockedAction

    /**
     * Example: "hi" shows "hi" at full width, hides the icon and shows the clear button; "" shows
     * the hint for the current mode at wrap width; null changes neither text nor width, but shows
     * the icon and hides the clear button.
     */
    fun setInputText(inputText: String?) {
        this.inputText = inputText
        val rgTypeSelect = view.findViewById<RadioGroup>(R.id.rg_type_select)
        val isFunc1 = rgTypeSelect.checkedRadioButtonId == R.id.rb_func1
        val tvInput = view.findViewById<TextView>(R.id.tv_input)
        val layoutParams = tvInput.layoutParams as ConstraintLayout.LayoutParams
        if (!inputText.isNullOrBlank()) {
            tvInput.text = inputText
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        }
        if (inputText != null && inputText.isBlank()) {
            tvInput.text = if (isFunc1) "点击粘贴她/他的话" else "粘贴你想说的话帮你润色"
            layoutParams.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
        // Reassigning the params makes the width change take effect in the next layout.
        tvInput.layoutParams = layoutParams
        val ivInput = view.findViewById<View>(R.id.iv_input)
        // The icon is removed from the layout when text is present, while the clear button keeps
        // its space when hidden.
        ivInput.visibleOrGone(inputText.isNullOrBlank())
        val btnClearInput = view.findViewById<View>(R.id.btn_clear_input)
        btnClearInput.visibleOrInvisible(!inputText.isNullOrBlank())


    }

    fun getToastView(): TextView? = toastView
    fun getView() = view
    fun setSettingsAction(function: () -> Unit) {
        settingsAction = function
    }

    fun setLockedAction(function: () -> Unit) {
        this.lockedAction = function
    }

    fun setPasteAction(function: () -> Unit) {
        this.pasteAction = function
    }

    fun setClearWordAction(function: () -> Unit) {
        this.clearWordAction = function
    }

    private fun onSettingsClick(view: View) {
        settingsAction?.invoke()
    }

    private fun onPasteClick(view: View) {
        pasteAction?.invoke()
    }

    /**
     * Clears with an empty string, not null, so the hint is shown again.
     */
    private fun onClearInputClick(view: View) {
        setInputText("")
    }

    // 点击输入区域同样触发粘贴
    private fun onInputClick(view: View) {
        pasteAction?.invoke()
    }

    fun setInputClickAction(function: () -> Unit) {
        this.inputClickAction = function
    }

    private fun onDeleteWordClick(view: View) {
        deleteWordAction?.invoke()
    }

    fun setDeleteWordAction(function: () -> Unit) {
        this.deleteWordAction = function
    }

    private fun onClearWordClick(view: View) {
        clearWordAction?.invoke()
    }

    private fun onSendClick(view: View) {
        sendAction?.invoke(
            "helloooo"
        )
    }

    private fun onHeartClick(view: View) {
        heartAction?.invoke()
    }

    fun setHeartAction(function: () -> Unit) {
        this.heartAction = function
    }

    fun setSendAction(function: (String) -> Unit) {
        this.sendAction = function
    }

    /**
     * Mode 3 shows the opening list and hides the input area and paste button; the other two modes
     * do the reverse. It then sets the colors and starts the request for the mode. Example:
     * switching from mode 1 to mode 2 clears the tell list and reloads it with every item typed
     * GoodTalk.
     */
    private fun updateTypeUi(view: View) {
        val svDivider1 = view.findViewById<View>(R.id.sv_divider1)
        val svDivider2 = view.findViewById<View>(R.id.sv_divider2)

        val sclInput = view.findViewById<View>(R.id.scl_input)
        val btnPaste = view.findViewById<ShapeTextView>(R.id.btn_paste)
        val rvOpening = view.findViewById<View>(R.id.rv_opening)
        val tvInput = view.findViewById<TextView>(R.id.tv_input)
        val ivInput = view.findViewById<ImageView>(R.id.iv_input)

        val btnSend = view.findViewById<ShapeTextView>(R.id.btn_send)
        // 根据当前RadioButton来判断样式
        val rgTypeSelect = view.findViewById<RadioGroup>(R.id.rg_type_select)
        val checkedId = rgTypeSelect.checkedRadioButtonId
        val isFunc3 = checkedId == R.id.rb_func3
        // When neither func1 nor func3 is checked, the func2 styling and GoodTalk typing apply.
        val isFunc1 = checkedId == R.id.rb_func1
        svDivider1.visibleOrInvisible(isFunc3)
        svDivider2.visibleOrInvisible(isFunc1)
        sclInput.visibleOrInvisible(!isFunc3)
        btnPaste.visibleOrInvisible(!isFunc3)
        rvOpening.visibleOrInvisible(isFunc3)
        ivInput.visible()
        ivInput.setImageResource(if (isFunc1) R.mipmap.exb_icon_paste else R.mipmap.exb_icon_paste1)
        tvInput.text = if (isFunc1) "点击粘贴她/他的话" else "粘贴你想说的话帮你润色"
        // Stored input text replaces the hint set just above.
        if (!inputText.isNullOrBlank()) {
            tvInput.text = inputText
        }
        // 输入文本颜色跟随选中的 RadioButton
        val color =
            view.findViewById<ShapeRadioButton>(rgTypeSelect.checkedRadioButtonId).textColorBuilder.textColor
        // A null color from the builder leaves the current text color unchanged.
        if (color != null) {
            tvInput.setTextColor(color)
        }
        if (isFunc3) {
            applyButtonColors(btnPaste, "#FF9500", "#FF9500")
            applyButtonColors(btnSend, "#FF9500", "#FF9500")
            // Re-entering the same mode keeps the old items visible until the reload posts its
            // result.
            if (lastCheckedId == null || lastCheckedId != checkedId) {
                getTellListAdapter().setList(emptyList())
            }
            getImeRequest().loadOpeningList(
                ListCallback {
                    // Only the first item gets isSelected set to true, and it is set on the same
                    // objects; that selection makes onOpeningListChanged load its detail. A null
                    // result posts an empty list.
                    val list = it?.mapIndexed { index, item ->
                        item.apply {
                            if (index == 0) {
                                isSelected = true
                            }
                        }
                    } ?: emptyList()
                    openingLiveData.postValue(list)
                }
            )
        } else {
            if (isFunc1) {
                applyButtonColors(btnPaste, "#FF9696", "#FF4D7E")
                applyButtonColors(btnSend, "#FF4D7E", "#FF4D7E")
            } else {
                applyButtonColors(btnPaste, "#9992FF", "#9167FF")
                applyButtonColors(btnSend, "#8255FF", "#8255FF")
            }
            if (lastCheckedId == null || lastCheckedId != checkedId) {
                getTellListAdapter().setList(emptyList())
            }
            getImeRequest().loadTellList(
                ListCallback {
                    // isFunc1 is captured when the request starts, so each copied item gets the
                    // type that selects the request kind in sendReply: HelpYou sends type "2" and
                    // GoodTalk sends type "3".
                    val list = it?.map { item ->
                        item.copy(
                            type = if (isFunc1) TellList.TellType.HelpYou else TellList.TellType.GoodTalk
                        )
                    } ?: emptyList()
                    tellLiveData.postValue(list)
                }
            )
        }
        lastCheckedId = checkedId
    }

    private fun submitTellList(tellList: List<TellList.TellListItem>?) {
        getTellListAdapter().setList(tellList)
    }

    private fun onTypeChecked(view: View) {
        updateTypeUi(view)
    }

    /**
     * The tell types need input text; Opening does not. The final refreshTellItem runs right after
     * the request starts, so the item shows its loading state. The callbacks later clear that
     * state and refresh again. An early return for blank input skips the refresh, and a null type
     * only refreshes.
     */
    fun sendReply(item: TellList.TellListItem) {
        if (sending) return
        val onSuccess: (CommonGenerate) -> Unit = {
            sending = false
            if (it.is_generate == null || it.is_generate != 1) {
                lockedAction?.invoke()
                showToast("今日免费次数已全部使用")
            } else {
                // A null message reaches the editor as an empty string.
                editorAction?.invoke(it.message ?: "")
            }
        }
        when (item.type) {
            TellList.TellType.HelpYou -> {
                if (inputText.isNullOrBlank()) {
                    showToast("先复制 TA 说的话")
                    return
                }
                // Both flags are set before the request, so a second tap while it is in flight
                // stops at the guard.
                sending = true
                item.is_loading = true
                getImeRequest().sendTell(
                    type = "2", text = inputText,
                    sceneId = (item.id ?: -1).toString(),
                    apiResultHandler = ApiResultHandler(onSuccess = {
                        sending = false
                        item.is_loading = false
                        refreshTellItem(item)
                        if (it != null) {
                            onSuccess(it)
                        }
                    }, onError = {
                        sending = false
                        item.is_loading = false
                        refreshTellItem(item)

                        if (it.code == 300) {
                            showToast(it.message)
                        }
                    }))
            }

            TellList.TellType.GoodTalk -> {
                if (inputText.isNullOrBlank()) {
                    showToast("先复制你想说的话")
                    return
                }
                sending = true
                item.is_loading = true
                getImeRequest().sendTell(
                    type = "3", text = inputText,
                    sceneId = (item.id ?: -1).toString(),
                    apiResultHandler = ApiResultHandler(onSuccess = {
                        sending = false
                        item.is_loading = false
                        refreshTellItem(item)
                        if (it != null) {
                            onSuccess(it)
                        }
                    }, onError = {
                        sending = false
                        item.is_loading = false
                        refreshTellItem(item)
                        if (it.code == 300) {
                            showToast(it.message)
                        }

                    }))
            }

            // Sends the detail item id together with the opening id stored in openSceneId by
            // onOpeningListChanged; errors show no toast here.
            TellList.TellType.Opening -> {

                sending = true
                item.is_loading = true

                getImeRequest().sendOpening(
                    item.id.toString(),
                    item.openSceneId.toString(), ApiResultHandler(onSuccess = {
                    sending = false
                    item.is_loading = false
                    refreshTellItem(item)

                    if (it != null) {
                        onSuccess(it)
                    }
                }, onError = {
                    sending = false

                    item.is_loading = false
                    refreshTellItem(item)
                }
                )
                )

            }

            null -> Unit
        }

        refreshTellItem(item)
    }


    private fun onTellItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The 300 ms debounce key is shared by all tell items.
        if (!ClickDebouncer.canClick("TellListAdapter", 300)) return

        val data = adapter.data as MutableList<TellList.TellListItem>
        val item = data[position]
        // Only is_lock equal to 1 routes to lockedAction; null or any other value sends.
        if (item.is_lock != 1) {
            sendReply(item = item)
        } else {
            lockedAction?.invoke()
        }
    }

    private fun onOpeningItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {

        // Mutates the existing items in place, then posts them so onOpeningListChanged reloads the
        // adapter and the detail list. Example: tapping position 2 of 4 leaves the flags false,
        // false, true, false.
        val mData = adapter.data
        val list = mData.mapIndexed { index, item ->
            (item as OpeningList.OpeningListItem).apply {
                isSelected = index == position
            }
        }
        openingLiveData.postValue(list)
    }

    /**
     * False values are ignored. A true value shows love_num with a percent sign, for example 85
     * becomes "85%", and schedules a mode reload that also resets sending.
     */
    private fun onLoveNumChanged(view: TextView, loveNum: Boolean) {
        if (!loveNum) return
        scheduleLayoutUpdate()
        view.text = "${AppConfigModel.mAppConfigBean.love_num}%"
    }

    /**
     * With no selected item, no detail is loaded and the tell list stays as it was. Each detail
     * item is copied with type Opening and openSceneId set to the opening's id, which sendReply
     * needs for its Opening branch.
     */
    private fun onOpeningListChanged(openingList: List<OpeningList.OpeningListItem>) {
        getOpeningAdapter().setList(openingList)
        val item = openingList.firstOrNull { it.isSelected }
        item?.let {
            getImeRequest().loadOpeningDetail(it.id.toString(), ListCallback { tellList ->
                val list = tellList?.map {
                    it.copy(
                        type = TellList.TellType.Opening,
                        openSceneId = item.id
                    )
                } ?: emptyList()
                tellLiveData.postValue(list)

            })
        }

    }

    /**
     * A null message leaves the toast text empty.
     */
    fun showToast(message: String?) {
        // 取消前一个定时器
        toastJob?.cancel()
        toastView?.bringToFront()
        // 设置新消息
        toastView?.text = message

        // 显示并创建新定时器
        toastView?.run {
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
            }
        }
        toastJob = scope.launch {
            delay(2000) // 2秒后自动隐藏
            // Hides the toast 2000 ms after the latest call; runCatching keeps any exception from
            // the hide inside the coroutine.
            kotlin.runCatching {
                getToastView()?.visibility = View.GONE
            }

        }
    }


    /**
     * Color.parseColor takes "#RRGGBB" strings; intoBackground applies the rebuilt gradient to the
     * button.
     */
    private fun applyButtonColors(
        buttonView: ShapeTextView,
        gradientStart: String, gradientEnd: String
    ) {
        buttonView.shapeDrawableBuilder.run {
            setSolidGradientColors(Color.parseColor(gradientStart), Color.parseColor(gradientEnd))
            intoBackground()
        }
    }

    /**
     * Lets the host clear the guard when a send should be allowed again.
     */
    fun setSending(sending: Boolean) {
        this.sending = sending
    }

    /**
     * indexOf matches with equals; if the list was replaced, for example by a mode change, it
     * returns -1 and nothing is redrawn.
     */
    private fun refreshTellItem(item: TellList.TellListItem) {
        val index = getTellListAdapter().data.indexOf(item)
        if (index != -1) {
            getTellListAdapter().notifyItemChanged(index)
        }
    }

    /**
     * Posting runs the reset on the main thread after the current work finishes, so callers on
     * other threads can use it.
     */
    fun scheduleLayoutUpdate() {
        // 投递到主线程消息队列执行
        view.post {
            resetSendingAndUpdate()
        }
    }

    /**
     * Clears the send guard before reloading; callbacks of a request still in flight will arrive
     * later and reset their item's loading state themselves.
     */
    private fun resetSendingAndUpdate() {
        sending = false
        updateTypeUi(view)
    }

    private fun onInputTouch(v: View, event: MotionEvent): Boolean {
        // 不拦截触摸事件
        return false
    }

}
