/*
 * Holds process-wide SDK settings as mutable singleton state. The nullable tuning values stay null
 * until something assigns them. init stores the application context that appContextNotNull hands
 * out later, and appContextNotNull throws if init never ran.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.util.Size
import com.calnevia.live.security.CryptoModule
import com.calnevia.live.security.model.GetABTestingConfigurationResponse

object SdkConfig {
    var faceScore: Float? = null
    var smileThreshold: Float? = null
    var attemptsLimit: Int? = null
    var attemptsCount: GetABTestingConfigurationResponse.AttemptsCount? = null
    var previewSize: Size? = null
    var ovalSizesFront : GetABTestingConfigurationResponse.RelativeOvalSizes? = null
    var ovalSizesBack : GetABTestingConfigurationResponse.RelativeOvalSizes? = null
    /**
     * Returns the front-camera oval sizes when front is true and the back-camera ones otherwise;
     * either may be null.
     */
    fun getOvalSizes(front: Boolean) = if (front) ovalSizesFront else ovalSizesBack

    var appContext : Context? = null

    /**
     * A null value falls back to 10,000,000 when read, so callers never see null.
     */
    var timeoutMs : Int? = null
        get() = field ?: 10 * 1000 * 1000


    var logLevel: LogLevel? = null

    val appContextNotNull: Context
        get() = appContext ?: throw RuntimeException("SDK is not initialized.")

    fun init(context: Context) {
        CryptoModule.init()
        // Only the first call stores the context and queues a background cache clear. Later calls
        // keep the first context but still clear the cache synchronously below.
        if (this.appContext == null) {
            this.appContext = context.applicationContext
            Scheduler.execute({ MediaStorage.clearPlMediaCache(context) }) { }
        }
        MediaStorage.clearPlMediaCache(context)
    }

    /**
     * Decodes a base64 text (a PNG or JPEG) into a bitmap.
     */
    fun decodeToBase64Bitmap(base64: String): Bitmap {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    var debugEnabled : Boolean = false
    var analyticsEnabled: Boolean = true
    var consentGranted = false
    var testMode = false

    enum class LogLevel {
        DEBUG,
        INFO,
        ERROR
    }
}
