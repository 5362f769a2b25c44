/*
 * Checks that ActivityLauncher starts an intent for result and runs its callback exactly once,
 * even when a second result arrives.
 */
package com.gallalor.ime

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.gallalor.ime.utils.ActivityLauncher
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityLauncherTest {
    @Test
    fun callbackRunsOnceWhenTheResultComesBack() {
        // The launcher is built between create and start, because activity result registration has
        // to happen before the activity is started.
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).create()
        val launcher = ActivityLauncher(controller.get())
        val activity = controller.start().resume().get()
        val intent = Intent(Intent.ACTION_PICK)
        var calls = 0
        launcher.launch(intent) { calls++ }
        assertEquals(intent, shadowOf(activity).nextStartedActivityForResult.intent)
        assertEquals(0, calls)
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(1, calls)
        // A second result for the same intent must not run the callback again.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(1, calls)
    }
}
