/*
 * Plays a one-shot shake on a view: one animator scales it down, then up, then back, while
 * rotating it back and forth.
 */
package unnamed

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View

object ShakeAnimator {
    /**
     * 播放抖动动画
     */
    fun shake(
        view: View?,
        smallerScale: Float,
        biggerScale: Float,
        shake: Float,
        duration: Long
    ) {
        if (view == null) return
        // Scale reaches smallerScale at a quarter of the duration, holds biggerScale from half to
        // three quarters, and returns to 1.0; e.g. 0.9 and 1.1 over 800 ms give 0.9 at 200 ms.
        val pvhX = PropertyValuesHolder.ofKeyframe(
            View.SCALE_X,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(.25f, smallerScale),
            Keyframe.ofFloat(.5f, biggerScale),
            Keyframe.ofFloat(.75f, biggerScale),
            Keyframe.ofFloat(1f, 1.0f)
        )
        // Same keyframes as X, so scaling is even.
        val pvhY = PropertyValuesHolder.ofKeyframe(
            View.SCALE_Y,
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(.25f, smallerScale),
            Keyframe.ofFloat(.5f, biggerScale),
            Keyframe.ofFloat(.75f, biggerScale),
            Keyframe.ofFloat(1f, 1.0f)
        )
        // Rotation flips between -shake and +shake every tenth of the duration and ends at 0,
        // leaving the view unrotated.
        val pvhRotation = PropertyValuesHolder.ofKeyframe(
            View.ROTATION,
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(.1f, -shake),
            Keyframe.ofFloat(.2f, shake),
            Keyframe.ofFloat(.3f, -shake),
            Keyframe.ofFloat(.4f, shake),
            Keyframe.ofFloat(.5f, -shake),
            Keyframe.ofFloat(.6f, shake),
            Keyframe.ofFloat(.7f, -shake),
            Keyframe.ofFloat(.8f, shake),
            Keyframe.ofFloat(.9f, -shake),
            Keyframe.ofFloat(1f, 0f)
        )
        val set = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhRotation)
        set.duration = duration
        set.start()
    }
}
