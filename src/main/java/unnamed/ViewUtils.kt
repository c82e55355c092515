package unnamed

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object ViewUtils {
    /**
     * A context whose resources speak [locale]; a null locale keeps the context as it is.
     */
    fun localize(context: Context, locale: Locale?): Context {
        if (locale == null) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
