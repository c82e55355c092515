package unnamed

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import java.util.Locale

/**
 * Languages the SDK resolves its own strings in, whatever the UI locale is.
 */
enum class Language(val locale: Locale) {
    EN(Locale.ENGLISH)
}

object ViewUtils {

    /**
     * A context whose resources use the given locale; with no locale the context itself.
     */
    fun localize(context: Context, locale: Locale?): Context {
        locale ?: return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    fun localizedContext(context: Context, language: Language): Context =
        localize(context, language.locale)

    /**
     * Scales a box given in analysed-frame pixels into the on-screen rectangle that the frame fills.
     */
    fun mapBoundingBox(box: RectF, analyzedSize: Size, target: Rect): RectF {
        val scaleX = target.width().toFloat() / analyzedSize.width
        val scaleY = target.height().toFloat() / analyzedSize.height
        return RectF(
            target.left + box.left * scaleX,
            target.top + box.top * scaleY,
            target.left + box.right * scaleX,
            target.top + box.bottom * scaleY
        )
    }

    /**
     * Mirrors the rectangle about the vertical line x = [by], as the front camera's preview is
     * mirrored; left and right come out swapped, which the overlay view normalises.
     */
    fun inflateRect(rect: RectF, by: Int): RectF =
        RectF(2f * by - rect.left, rect.top, 2f * by - rect.right, rect.bottom)
}
