/*
 * Forwards orientation events to a callback, but only when the platform can detect orientation.
 */
package unnamed

import android.content.Context
import android.view.OrientationEventListener

open class OrientationWatcher(
    context: Context,
) : OrientationEventListener(context) {
    /**
     * Must be assigned before any event arrives, or this lateinit read throws.
     */
    lateinit var orientationChanged: (Int) -> Unit

    override fun onOrientationChanged(orientation: Int) {
        if (canDetectOrientation()) {
            orientationChanged(orientation)
        }
    }
}
