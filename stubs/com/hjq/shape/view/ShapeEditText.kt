// Small stand-in for the ShapeView library (com.hjq.shape, not served): an EditText usable from XML.
package com.hjq.shape.view

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText

class ShapeEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    EditText(context, attrs)
