// Small stand-in for the ShapeView library (com.hjq.shape, not served): a TextView whose
// background the drawable builder paints as a left-to-right gradient.
package com.hjq.shape.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

class ShapeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    val shapeDrawableBuilder = ShapeDrawableBuilder(this)
}

class ShapeDrawableBuilder(private val view: View) {
    private var colors: IntArray? = null

    /** Sets the gradient's start and end colours. */
    fun setSolidGradientColors(startColor: Int, endColor: Int) = apply { colors = intArrayOf(startColor, endColor) }

    /** Paints the view's background with the colours set, keeping the shape it already has. */
    fun intoBackground() {
        val drawable = (view.background?.mutate() as? GradientDrawable) ?: GradientDrawable()
        drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
        colors?.let { drawable.colors = it }
        view.background = drawable
    }
}
