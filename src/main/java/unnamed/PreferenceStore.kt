package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The SDK's key/value store, kept in the app's shared preferences. Before SdkConfig.init has stored
 * a context, reads give null/false and writes are dropped.
 */
object PreferenceStore {
    private val preferences: SharedPreferences?
        get() = SdkConfig.appContext?.getSharedPreferences("com.ozforensics.liveness.sdk", Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences?.getString(key, null)

    /**
     * A null value removes its key.
     */
    fun put(vararg values: Pair<String, String?>) {
        preferences?.edit()?.apply {
            values.forEach { (key, value) -> if (value == null) remove(key) else putString(key, value) }
        }?.apply()
    }

    fun getBoolean(key: String): Boolean = preferences?.getBoolean(key, false) ?: false

    fun putBoolean(key: String, value: Boolean) {
        preferences?.edit()?.putBoolean(key, value)?.apply()
    }
}
