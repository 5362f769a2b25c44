package unnamed

import android.content.res.Resources
import kotlin.math.roundToInt

object DensityUtils {
    /** Converts dp to pixels at the display's density. */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()
}
