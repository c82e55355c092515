package com.calnevia.live.widgets

import android.content.Context
import android.util.AttributeSet
import app.ui.camera.ScanOverlayView

/**
 * The liveness screen's face-frame overlay, as the layout names it.
 */
class PLOvalView : ScanOverlayView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
