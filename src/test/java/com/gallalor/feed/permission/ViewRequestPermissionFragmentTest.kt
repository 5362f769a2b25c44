/*
 * Tests the permission flow of ViewRequestPermissionFragment for camera and microphone on a plain
 * AppCompatActivity. The builder takes titles and texts, an optional hint step, and a callback
 * that records each boolean answer in results. With the hint, the user first confirms a hint view,
 * and only then is the system asked, with a tips view shown meanwhile. The test answers for the
 * system by passing the last recorded request to onRequestPermissionsResult. Each test also checks
 * that the fragment has removed itself once it has answered.
 */
package com.gallalor.feed.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.RECORD_AUDIO
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gallalor.feed.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ViewRequestPermissionFragmentTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val permissions = arrayOf(CAMERA, RECORD_AUDIO)
    private val results = mutableListOf<Boolean>()

    /**
     * Lets posted work, such as fragment transactions, run before anything is asserted.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun request(showHint: Boolean) {
        ViewRequestPermissionFragment.Builder(permissions)
            .setTitle("权限申请").setHintContent("用于拍照和语音")
            .setTipTitle("权限说明").setTipContent("用于拍照和语音")
            .setShowHint(showHint)
            .requestPermission(activity) { results += it }
        idle()
    }

    /**
     * Checks that the system was asked for exactly both permissions in order, then returns one
     * grant result per permission.
     */
    private fun systemAnswers(vararg grants: Int) {
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(permissions.toList(), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants)
        idle()
    }

    /**
     * A view counts as shown while it can be found under the activity.
     */
    private fun shown(id: Int) = activity.findViewById<View>(id) != null

    private fun requestFragments() =
        activity.supportFragmentManager.fragments.filterIsInstance<ViewRequestPermissionFragment>()

    @Test
    fun allGranted_answersTrueAtOnce() {
        // With both permissions already held, the answer is true at once, with no hint view and no
        // fragment left behind.
        shadowOf(activity.application).grantPermissions(*permissions)
        request(showHint = true)
        assertEquals(listOf(true), results)
        assertFalse(shown(R.id.permission_hint_title))
        assertTrue(requestFragments().isEmpty())
    }

    @Test
    fun hintConfirmed_systemGrantsAll() {
        request(showHint = true)
        assertTrue(shown(R.id.permission_hint_title))
        // While the hint is up, no system request has been made yet.
        assertNull(shadowOf(activity).lastRequestedPermission)

        activity.findViewById<View>(R.id.permission_hint_confirm).performClick()
        idle()
        assertFalse(shown(R.id.permission_hint_title))
        assertTrue(shown(R.id.permission_tips_title))

        systemAnswers(PERMISSION_GRANTED, PERMISSION_GRANTED)
        assertEquals(listOf(true), results)
        assertFalse(shown(R.id.permission_tips_title))
        assertTrue(requestFragments().isEmpty())
    }

    @Test
    fun hintDeclined_answersFalseWithoutAskingTheSystem() {
        request(showHint = true)
        activity.findViewById<View>(R.id.permission_hint_cancel).performClick()
        idle()
        assertEquals(listOf(false), results)
        assertNull(shadowOf(activity).lastRequestedPermission)
        assertFalse(shown(R.id.permission_hint_title))
        assertTrue(requestFragments().isEmpty())
    }

    @Test
    fun withoutHint_oneDenialAnswersFalse() {
        // One granted and one denied result is enough to answer false.
        shadowOf(activity.application).grantPermissions(CAMERA)
        shadowOf(activity.application).denyPermissions(RECORD_AUDIO)
        request(showHint = false)
        assertTrue(shown(R.id.permission_tips_title))

        systemAnswers(PERMISSION_GRANTED, PERMISSION_DENIED)
        assertEquals(listOf(false), results)
        assertFalse(shown(R.id.permission_tips_title))
        assertTrue(requestFragments().isEmpty())
    }

    @Test
    fun interruptedSystemRequestAnswersFalse() {
        request(showHint = false)
        val asked = shadowOf(activity).lastRequestedPermission
        // Empty result arrays, as when a request is interrupted, also answer false.
        activity.onRequestPermissionsResult(asked.requestCode, emptyArray(), IntArray(0))
        idle()
        assertEquals(listOf(false), results)
    }
}
