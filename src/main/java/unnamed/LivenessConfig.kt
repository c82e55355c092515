/*
 * Holds liveness settings, each in its own ObservableProperty delegate. Every assignment calls the
 * observer with this config, the property's SettingKey and whether the value changed, letting it
 * tell base URL, token and locale changes from the rest.
 */
package unnamed

import java.util.Locale
import kotlin.reflect.KProperty

class LivenessConfig(
    initialBaseUrl: String?,
    observer: (LivenessConfig, SettingKey, Boolean) -> Unit
) {
    var baseUrl: String? by ObservableProperty(null, SettingKey.BASE_URL)
    var permanentAccessToken: String? by ObservableProperty(null, SettingKey.PERMANENT_ACCESS_TOKEN)
    var attemptSettings: AttemptSettings? by ObservableProperty(null)
    var faceAlignmentTimeout: Long? by ObservableProperty(null)
    var currentLocale: Locale? by ObservableProperty(null, SettingKey.LOCALIZATION)
    var customization: OzCustomization by ObservableProperty(OzCustomization())
    var allowDebugVisualization: Boolean by ObservableProperty(false)
    var logging: LoggingSettings by ObservableProperty(LoggingSettings())
    var useMainCamera: Boolean by ObservableProperty(false)
    /** Whether the screen leaves its brightness alone in low light. */
    var isLightHintDisabled: Boolean by ObservableProperty(false)
    var livenessErrorCallback: ErrorListener? by ObservableProperty(null)

    private val observer: ((LivenessConfig, SettingKey, Boolean) -> Unit)?

    init {
        // Runs before observer is assigned, so the delegate sees a null observer and this initial
        // base URL sends no notification.
        baseUrl = initialBaseUrl
        this.observer = observer
    }

    enum class SettingKey {
        BASE_URL,
        PERMANENT_ACCESS_TOKEN,
        LOCALIZATION,
        OTHER
    }

    class ObservableProperty<T>(
        var value: T,
        val key: SettingKey = SettingKey.OTHER
    ) {
        operator fun getValue(thisRef: LivenessConfig, property: KProperty<*>): T = value

        operator fun setValue(thisRef: LivenessConfig, property: KProperty<*>, newValue: T) {
            val oldValue = this.value
            this.value = newValue
            // The flag uses equals, so an equal value still notifies, with false; e.g. setting
            // useMainCamera to false on a fresh config reports OTHER, false.
            thisRef.observer?.invoke(thisRef, key, oldValue != newValue)
        }
    }
}
