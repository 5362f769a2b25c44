/*
 * ExbImeService is an Android input method whose keyboard view is built once in onCreate, and each
 * of its buttons is routed to a handler that edits the bound editor through currentInputConnection
 * or opens an overlay or an app page. Settings, member, privacy-guide and web-page overlays are
 * added as children of the keyboard root, sized to its current width and height, and removed by
 * their own close callbacks. createInputView hands back the same view on every call. The privacy
 * guide stays up until dismissGuide stores the preference flag as false. App pages are opened by
 * passing a configured path from AppConfigModel to the app's launch activity.
 */
package com.gallalor.ime.service

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.ExtractedTextRequest
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.gallalor.common.app.AgreementConfig
import com.gallalor.common.app.AppInitModel
import com.gallalor.common.model.AppConfigModel
import com.gallalor.ime.view.ExbKeyboardView
import com.gallalor.ime.view.ExbMemberView
import com.gallalor.ime.view.ExbPrivacyView
import com.gallalor.ime.view.PrivacyWebView
import com.gallalor.ime.view.SettingsView
import java.lang.ref.WeakReference
import kotlin.math.min
import unnamed.PreferenceHelper

class ExbImeService : InputMethodService() {
    companion object {
        // 当前service的弱引用
        var serviceRef: WeakReference<ExbImeService>? = null
            /**
             * Only onCreate assigns it, and the weak reference does not keep the service alive
             * once it is destroyed.
             */
            private set
    }

    /**
     * It is assigned in onCreate before super.onCreate, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var exbKeyboardView: ExbKeyboardView
        private set

    // 读取剪贴板文本，为空时提示
    private fun readClipboardText(callback: (String) -> Unit) {
        // runCatching is inline, so the return below leaves readClipboardText itself, and any
        // exception, such as a clip with no items, is swallowed.
        runCatching {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is read, and an item without text yields null, which counts
            // as empty.
            val clipText = clipboard.primaryClip?.getItemAt(0)?.text
            // Whitespace-only clips are rejected too, so the callback never gets blank text.
            if (clipText == null || clipText.isBlank()) {
                ToastUtils().setMode("dark").show("先复制你想说的话")
                return
            }
            callback.invoke(clipText.toString())
        }
    }
    private fun openLoveTell() {
        // A null path means the button does nothing.
        AppConfigModel.mAppConfigBean.love_tell_path?.let {
            launchShortcut(it)
        }
    }
    private fun openVip() {
        AppConfigModel.mAppConfigBean.love_vip_path?.let {
            launchShortcut(it)
        }

    }

    private fun hideInputWindow() {
        runCatching {
            hideWindow()
        }
    }
    private fun deleteAroundCursor() {
        runCatching {
            // 获取当前输入框的所有文本
            val extractedText = currentInputConnection.getExtractedText(ExtractedTextRequest(), 0)
            val allText = extractedText.text

            // 获取光标前的文本
            val beforeText = currentInputConnection.getTextBeforeCursor(allText.length, 0)

            // 获取光标后的文本
            val afterText = currentInputConnection.getTextAfterCursor(allText.length, 0)

            // 删除光标前后的所有文本
            currentInputConnection.deleteSurroundingText(
                beforeText?.length ?: 0,
                afterText?.length ?: 0
            )
        }
    }
    /**
     * The default is true, so the guide shows until dismissGuide stores false.
     */
    private fun shouldShowGuide(): Boolean =PreferenceHelper.getBoolean("KEY_SHOW_GUIDE",true)

    private fun openPerson() {
        AppConfigModel.mAppConfigBean.love_person_path?.let {
            launchShortcut(it)
        }
    }
    private fun openNum() {
        AppConfigModel.mAppConfigBean.love_num_path?.let {
            launchShortcut(it)
        }
    }

    /**
     * inputView must be a ConstraintLayout, and the web page is laid over it at its current size
     * until its close callback removes it.
     */
    private fun showPrivacyWebView(inputView: View, title:String, url:String) {
        val privacyWebView = PrivacyWebView(this, title, url)
        val layoutParams = ConstraintLayout.LayoutParams(
            inputView.width,
            inputView.height
        )
        privacyWebView.view.layoutParams = layoutParams
        (inputView as ConstraintLayout).addView(privacyWebView.view)
        privacyWebView.setCloseCallback {
            inputView.removeView(privacyWebView.view)
        }
    }

    /**
     * From settings, the member overlay is nested inside the settings overlay, so closing it
     * leaves settings visible.
     */
    private fun showMemberView(inputView: View) {
        initMemberView(inputView)
    }

    private fun deleteCharBeforeCursor() {
        runCatching {
            // 获取当前输入框的所有文本
            val extractedText = currentInputConnection.getExtractedText(ExtractedTextRequest(), 0)
            val allText = extractedText.text

            // 获取光标前的文本
            val beforeText = currentInputConnection.getTextBeforeCursor(allText.length, 0)

            // 删除光标前最多1个字符
            currentInputConnection.deleteSurroundingText(min(1, beforeText?.length ?: 0), 0)
        }
    }

    private fun performEditorAction() {
        runCatching {
            val ic = currentInputConnection
            // The action is always IME_ACTION_SEND, whatever action the editor declares.
            ic?.performEditorAction(EditorInfo.IME_ACTION_SEND)
        }
    }

    override fun onCreate() {
        // 保存service的弱引用
        serviceRef = WeakReference(this)

        // Handlers are lambdas that run later, so they can use currentInputConnection, which is
        // only set once an input is bound.
        exbKeyboardView = ExbKeyboardView(this)

        // 设置按钮点击回调
        exbKeyboardView.setPasteAction {
            // Pasted text goes into the keyboard view's own input, not into the editor.
            readClipboardText{text->
                exbKeyboardView.setInputText(text)
            }
        }
        exbKeyboardView.setDeleteWordAction {
            deleteCharBeforeCursor()
        }
        exbKeyboardView.setClearWordAction {
            deleteAroundCursor()
        }
        exbKeyboardView.setSendAction {
            performEditorAction()
        }
        exbKeyboardView.setSettingsAction {
            initSettingsView(exbKeyboardView.getView())

        }
        exbKeyboardView.setLockedAction {
            initMemberView(exbKeyboardView.getView())
        }
        exbKeyboardView.setInputClickAction {
            openVip()
        }
        exbKeyboardView.setHeartAction {
            openNum()
        }
        exbKeyboardView.setEditorAction {
            // The keyboard's text replaces the editor's whole content through commitText.
            commitText(it)
        }

        super.onCreate()
    }

    @SuppressLint("InflateParams")
    override fun onCreateInputView(): View {
        return createInputView()
    }

    override fun onWindowShown() {
        super.onWindowShown()
        // This runs on every window show, not once per service.
        AppInitModel.initialize(this, AgreementConfig.current())
        Log.d("LJA", "onWindowShown: ")
    }

    override fun onBindInput() {
        super.onBindInput()
        Log.d("LJA", "onBindInput: ")
    }

    private fun createInputView(): View {
        // The same instance is returned on every call, so overlays and state attached to it
        // persist.
        val inputView = exbKeyboardView.getView()
        // Asked again (after a configuration change) the view is still in the old input frame:
        // it is detached from it, and its guide, posted on the first call, is not posted again.
        (inputView.parent as? ViewGroup)?.let {
            it.removeView(inputView)
            return inputView
        }
        // Posting waits until after layout, so inputView.width and height are real when the
        // overlays copy them.
        inputView.post {
            initPrivacyView(inputView)
        }
        return inputView
    }

    private fun initSettingsView(inputView: View) {
        val settingsView = SettingsView(this)
        val layoutParams = ConstraintLayout.LayoutParams(
            inputView.width,
            inputView.height
        )
        settingsView.view.layoutParams = layoutParams
        (inputView as ConstraintLayout).addView(settingsView.view)
        settingsView.setCloseCallback {
            inputView.removeView(settingsView.view)
        }
        settingsView.setPersonCallback {
            openPerson()
        }
        settingsView.setLoveTellCallback {
            openLoveTell()
        }
        settingsView.setMemberCallback {
            showMemberView(settingsView.view)
        }


    }

    /**
     * Plain ViewGroup.LayoutParams let this attach to any ViewGroup, including the settings
     * overlay's view.
     */
    private fun initMemberView(inputView: View) {
        val memberView = ExbMemberView(this)
        val layoutParams = ViewGroup.LayoutParams(
            inputView.width,
            inputView.height
        )
        memberView.view.layoutParams = layoutParams
        (inputView as ViewGroup).addView(memberView.view)
        memberView.closeCallback = {
            inputView.removeView(memberView.view)
        }
        memberView.buyCallback = {
            openVip()
        }
    }

    //启动页面
    private fun launchShortcut(key: String) {
        // 启动应用的启动 Activity
        val intent = Intent(packageManager.getLaunchIntentForPackage(packageName))
        // 通过 Intent 传递快捷方式的 key
        intent.putExtra("shortcut_key", key)
        // 打开应用
        startActivity(intent)
    }

    // 初始化隐私条款View
    private fun initPrivacyView(inputView: View) {
        // When the guide was already dismissed, dismissGuide still runs so the keyboard's defaults
        // are reset each time.
        if (!shouldShowGuide()) {
            dismissGuide()
            return
        }

        val privacyView = ExbPrivacyView(this)
        val layoutParams = ConstraintLayout.LayoutParams(
            inputView.width,
            inputView.height
        )
        privacyView.view.layoutParams = layoutParams
        (inputView as ConstraintLayout).addView(privacyView.view)

        // Confirming stores the flag, resets defaults and removes the guide, so it never returns.
        privacyView.confirmCallback = {
            dismissGuide()
            inputView.removeView(privacyView.view)
        }

        // Cancel only hides the window, and the guide stays attached, so it is on top again next
        // time the reused view is shown.
        privacyView.cancelCallback = {
            hideInputWindow()
        }

        // The web page is added over the guide, and closing it removes only the page.
        privacyView.linkCallback = { title, url ->
            showPrivacyWebView(inputView,title, url)
        }
    }

    // 关闭引导
    private fun dismissGuide() {
        // Once false, initPrivacyView skips the guide on later first attaches.
        PreferenceHelper.putBoolean("KEY_SHOW_GUIDE", false)
        exbKeyboardView.resetDefaults()
    }
    // 用指定文本替换输入框内容
    private fun commitText(text: String) {
        runCatching {
            // The field is emptied first, so the composed text replaces rather than inserts.
            deleteAroundCursor()
            // 获取当前输入连接
            currentInputConnection?.let { inputConnection ->
                // 直接设置文本并结束组合
                inputConnection.setComposingText(text, text.length)
                // finishComposingText turns the composing region into plain committed text.
                inputConnection.finishComposingText()
            }
        }
    }
}
