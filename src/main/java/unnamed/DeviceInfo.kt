package unnamed

import android.os.Build
import com.calnevia.live.api.model.Payload

object DeviceInfo {
    /**
     * Read once when the object is first used; null Build fields become empty strings.
     */
    val brand: String = Build.BRAND ?: ""
    val manufacturer: String = Build.MANUFACTURER ?: ""
    val model: String = Build.MODEL ?: ""
    val device: String = Build.DEVICE ?: ""
    val display: String = Build.DISPLAY
    val sdkVersion: String = Build.VERSION.SDK_INT.toString()
    val osVersion: String = Build.VERSION.RELEASE ?: ""
}

/**
 * The device part of an upload's folder metadata; the SDK version is PureLiveLivenessSDK.version.
 */
fun DeviceInfo.toPhoneInfo() = Payload.MetaData.PhoneInfo(
    manufacturer, device, model, display, "6.4.1", sdkVersion,
)
