/*
 * Subclasses AspectTextureView without adding behavior, so it can be created from code or inflated
 * from XML layouts.
 */
package com.calnevia.live.widgets

import android.content.Context
import android.util.AttributeSet
import app.ui.camera.AspectTextureView

class PLAutoFitTextureView : AspectTextureView {

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors chain here, passing null attributes and style 0.
     */
    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle)
}
