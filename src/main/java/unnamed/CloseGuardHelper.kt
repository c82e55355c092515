/*
 * Reaches dalvik.system.CloseGuard through reflection to mark a resource as open and later warn if
 * it was never closed. create looks up get, open and warnIfOpen once. If any lookup fails, all
 * three are null, and open and warnIfOpen then return null and false.
 */
package unnamed

import java.lang.reflect.Method

class CloseGuardHelper(
    val getMethod: Method?,
    val openMethod: Method?,
    val warnIfOpenMethod: Method?,
) {
    /**
     * Returns the guard from get after calling open on it with closer, or null if reflection is
     * unavailable or either call throws.
     */
    fun open(closer: String): Any? {
        return getMethod?.run {
            try {
                getMethod.invoke(null).also {
                    openMethod!!.invoke(it, closer)
                }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * True only when o is non-null and warnIfOpen ran without throwing.
     */
    fun warnIfOpen(o: Any?): Boolean =
        try {
            o?.let { warnIfOpenMethod!!.invoke(it); true } ?: false
        } catch (e: Exception) {
            false
        }

    companion object CloseGuardFactory {
        fun create(): CloseGuardHelper {
            return try {
                val closeGuardClazz = Class.forName("dalvik.system.CloseGuard")
                val getMethod = closeGuardClazz.getMethod("get")
                val openMethod = closeGuardClazz.getMethod("open", String::class.java)
                val warnIfOpenMethod = closeGuardClazz.getMethod("warnIfOpen")
                CloseGuardHelper(getMethod, openMethod, warnIfOpenMethod)
            } catch (e: Exception) {
                CloseGuardHelper(null, null, null)
            }
        }
    }
}
