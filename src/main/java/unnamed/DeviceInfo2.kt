package unnamed

import android.os.Build

object DeviceInfo2 {
    /**
     * Read once when the object is first used; null Build fields become empty strings.
     */
    val brand: String = Build.BRAND ?: ""
    val manufacturer: String = Build.MANUFACTURER ?: ""
    val model: String = Build.MODEL ?: ""
    val device: String = Build.DEVICE ?: ""
    val display: String = Build.DISPLAY
    val sdkVersion: String = Build.VERSION.SDK_INT.toString()
}
