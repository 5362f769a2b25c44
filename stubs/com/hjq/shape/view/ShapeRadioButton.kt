// Small stand-in for the ShapeView library (com.hjq.shape, not served): a RadioButton whose text
// colour builder answers the colour its text shows in the current state.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.TextView

class ShapeRadioButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioButton(context, attrs) {

    val textColorBuilder = TextColorBuilder(this)
}

class TextColorBuilder(private val view: TextView) {
    /** The text colour for the view's current state, or null when it has no text colours. */
    val textColor: Int?
        get() = view.textColors?.getColorForState(view.drawableState, view.currentTextColor)
}
