/*
 * Runs a runtime-permission request through a view-less fragment that the nested Builder attaches
 * to an activity. Builder.requestPermission answers true at once when every permission is already
 * granted; otherwise it copies its texts, flags and a wrapped callback into a new fragment and
 * adds it under a unique tag. Once the fragment's view exists it registers the launcher, then
 * either waits for a confirmed hint dialog or launches the request at once, showing a tips popup
 * over the system prompt. The result closes that popup and reports one boolean, and the wrapped
 * callback removes the fragment before passing it on.
 */
package com.gallalor.feed.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.gallalor.common.utils.ScreenUtils
import com.gallalor.feed.permission.dialog.PermissionHintDialog
import com.gallalor.feed.permission.dialog.PermissionTipsDialog
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.XPopup
import unnamed.DensityUtils
import unnamed.StatusBarUtils

class ViewRequestPermissionFragment : Fragment() {

    private val permissionContract = ActivityResultContracts.RequestMultiplePermissions()

    private var permissions: Array<String>? = null
    private var permissionRequestResult: ((Boolean) -> Unit) = {}

    private lateinit var storagePermissionLauncher: ActivityResultLauncher<Array<String>>

    private var title = ""

    private var hintContent = ""

    private var tipTitle = ""

    private var tipContent = ""

    /**
     * Builder always overwrites this, so the default that actually applies is the Builder's false.
     */
    private var showHint = true

    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity or
     * attaching throws ClassCastException.
     */
    lateinit var mActivity: AppCompatActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the fragment reaches STARTED, as the Activity Result API requires;
        // every launch below happens after this assignment.
        storagePermissionLauncher = registerForActivityResult(permissionContract) { result ->
            onPermissionsResult(result)
        }

        // With no permissions the flow reports false without any dialog; a Builder request with an
        // empty array never gets here, because its all-granted check passes first.
        if (permissions.isNullOrEmpty()) {
            notifyPermissionResult(false)
        } else {
            openQxHintDialog()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // An empty container is enough, since the fragment is added without a container and only
        // drives dialogs and the launcher.
        return FrameLayout(inflater.context)
    }

    private var tipsPopup: BasePopupView? = null

    /**
     * The popup is as wide as the screen less 32 dp and sits 20 dp below the status bar; it is
     * kept so onPermissionsResult can dismiss it.
     */
    private fun showTipsDialog() {
        tipsPopup = XPopup.Builder(mActivity)
            .maxWidth(ScreenUtils.getScreenWidth(mActivity) - DensityUtils.dpToPx(32))
            .isCenterHorizontal(true)
            .offsetY(StatusBarUtils.getStatusBarHeight(mActivity) + DensityUtils.dpToPx(20))
            .asCustom(
                PermissionTipsDialog(
                    mActivity,
                    tipTitle,
                    tipContent
                )
            )
        tipsPopup?.show()
    }

    private var hintPopup: BasePopupView? = null

    /**
     * Both paths end in the same launch-plus-tips step: directly when showHint is false, or after
     * the user confirms the hint dialog; declining reports false without asking the system.
     */
    private fun openQxHintDialog() {
        if (!showHint) {
            storagePermissionLauncher.launch(permissions!!)   //先请求权限，然后立即弹框
            showTipsDialog()
        } else {
            // A hint still on screen from an earlier call is closed so only one is shown.
            if (hintPopup?.isShow == true) {
                hintPopup?.dismiss()
            }
            hintPopup = XPopup.Builder(mActivity)
                .maxWidth(ScreenUtils.getScreenWidth(mActivity) - DensityUtils.dpToPx(32))
                .isCenterHorizontal(true)
                .offsetY(StatusBarUtils.getStatusBarHeight(mActivity) + DensityUtils.dpToPx(20))
                .asCustom(
                    PermissionHintDialog(
                        mActivity,
                        title,
                        hintContent
                    ) { confirmed ->
                        if (confirmed) {
                            storagePermissionLauncher.launch(permissions!!)
                            showTipsDialog()
                        } else {
                            notifyPermissionResult(false)
                        }
                    }
                )
            hintPopup?.show()
        }

    }

    private fun notifyPermissionResult(granted: Boolean) {

        permissionRequestResult.invoke(granted)
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // The tips popup only accompanies the system prompt, so it is closed before the result is
        // reported.
        tipsPopup?.dismiss()

        // One denial makes the whole result false, and so does an empty map: an interrupted or
        // cancelled request grants nothing.
        val allGranted = result.isNotEmpty() && result.values.all { it }  // 只要有一个未授权，则全部未授权
        if (allGranted) {
            notifyPermissionResult(true)
        } else {
            val showRationales = result.keys.map { permission ->
                ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)
            }.any { it }
            notifyPermissionResult(false)
        }
    }


    /**
     * Holds the texts and flags for requests; the fragment field points at the current request's
     * fragment until its result is delivered.
     */
    class Builder(private val permissions: Array<String>) {
        private var title = ""

        private var hintContent = ""

        private var tipTitle = ""

        private var tipContent = ""

        private var fragment: ViewRequestPermissionFragment? = null

        private var showHint = false

        /**
         * commitAllowingStateLoss lets removal go through even after the activity has saved its
         * state.
         */
        private fun removeFragment(
            activity: AppCompatActivity,
            fragment: Fragment
        ) {
            val transaction: FragmentTransaction = activity.supportFragmentManager
                .beginTransaction()
            transaction.remove(fragment)
            transaction.commitAllowingStateLoss()
        }

        private fun addFragment(
            activity: AppCompatActivity,
            fragment: Fragment,
            tag: String
        ): Boolean {
            // Any Throwable from building or committing the transaction is caught and turned into
            // false.
            return try {
                val transaction: FragmentTransaction = activity.supportFragmentManager
                    .beginTransaction()
                transaction.add(fragment, tag)
                transaction.commitAllowingStateLoss()
                true
            } catch (e: Throwable) {
                false
            }
        }

        /**
         * Tip texts feed the popup shown during the system prompt, while title and hint content
         * feed the confirmation dialog.
         */
        fun setTipTitle(tipTitle: String): Builder {
            this.tipTitle = tipTitle
            return this
        }


        fun setTipContent(tipContent: String): Builder {
            this.tipContent = tipContent
            return this
        }

        fun setHintContent(hintContent: String): Builder {
            this.hintContent = hintContent
            return this
        }

        fun setShowHint(showHint: Boolean): Builder {
            this.showHint = showHint
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun requestPermission(
            activity: AppCompatActivity,
            resultCallback: (Boolean) -> Unit
        ) {
            // If every permission is already granted, the callback gets true synchronously and no
            // fragment or dialog is created.
            val alreadyGranted = permissions.map { permission ->
                ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            }
            if (alreadyGranted.all { it }) {
                resultCallback(true)
                return
            }

            fragment = ViewRequestPermissionFragment().apply {
                hintContent = this@Builder.hintContent
                title = this@Builder.title
                tipTitle = this@Builder.tipTitle
                tipContent = this@Builder.tipContent
                permissions = this@Builder.permissions
                showHint = this@Builder.showHint
                // Removes the fragment unless the activity is finishing or destroyed, clears the
                // reference so a repeated call skips removal, and always forwards the result.
                permissionRequestResult = { granted ->
                    fragment?.also { fra ->
                        if (!activity.isDestroyed && !activity.isFinishing) {
                            removeFragment(activity, fra)
                        }
                        fragment = null
                    }
                    resultCallback(granted)
                }
            }
            // Tags are the simple class name plus a counter, so the first request uses
            // ViewRequestPermissionFragment#0 and the next #1.
            fragment?.run {
                addFragment(
                    activity,
                    this,
                    ViewRequestPermissionFragment::class.java.simpleName + "#" + instanceCounter++
                )
            }
        }

        companion object {
            // Keeps fragment tags unique across requests
            private var instanceCounter = 0
        }
    }
}
