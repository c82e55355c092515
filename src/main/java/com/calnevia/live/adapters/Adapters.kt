/*
 * Converts values between the public PureLive types and the library's types, in both directions.
 * Each converter either builds a new value of the other side's type, field by field, or wraps the
 * receiver in an object that forwards every call to it. The listener wrapper also rebuilds library
 * errors as PureLiveException, so callers only see public exception types. The logging converters
 * wrap the sink or observer in the journal adapter classes, and media conversion relies on the tag
 * converters at the end of the file.
 */
package com.calnevia.live.adapters

import app.media.model.MediaSource
import com.calnevia.live.api.logging.PureLiveLogging
import com.calnevia.live.core.StatusListener
import com.calnevia.live.core.exceptions.NoNetworkException
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.exceptions.TokenException
import com.calnevia.live.core.exceptions.VideoRecordBusyException
import com.calnevia.live.core.model.PureLiveAbstractMedia
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.core.model.PureLiveMediaTag
import com.calnevia.live.security.exception.LicenseException
import unnamed.Cancelable
import unnamed.Callback
import unnamed.ErrorListener
import unnamed.FaceMode
import unnamed.LoggingSettings
import unnamed.NoNetworkError
import unnamed.RemoteAnalysisResult
import unnamed.SdkException
import unnamed.TokenError
import unnamed.VideoRecordBusy

/**
 * A null logSink gives a null observer; otherwise update events reach the sink through
 * JournalObserverAdapter.
 */
fun LoggingSettings.toPureLiveLogging() = PureLiveLogging(
    allowDefaultLogging, allowFileLogging, logSink?.let { JournalObserverAdapter(it) },
)

/**
 * Mirror of toPureLiveLogging: a non-null journalObserver is wrapped in JournalSinkAdapter, so
 * library events reach the observer.
 */
fun PureLiveLogging.toLibraryLogging() = LoggingSettings(
    allowDefaultLogging, allowFileLogging, journalObserver?.let { JournalSinkAdapter(it) },
)

/**
 * The when covers every subtype, so it needs no else branch. FaceMode is PureLiveMediaTag, so the
 * tag is taken as it is.
 */
fun PureLiveAbstractMedia.toLibraryMedia(): MediaSource = when (this) {
    is PureLiveAbstractMedia.PureLiveDocumentPhoto -> MediaSource.PhotoSource(
        tag.toLibraryMediaTag(), photoPath, additionalTags,
    )
    is PureLiveAbstractMedia.PureLiveVideo -> MediaSource.VideoSource(
        tag.toLibraryMediaTag(), videoPath, bestShotPath, preferredMediaPath, additionalTags,
    )
    is PureLiveAbstractMedia.PureLiveShotSet -> MediaSource.ShotSetSource(
        tag.toLibraryMediaTag(), archivePath, additionalTags,
    )
}

/**
 * The library's tags list becomes the public object's additional tags. Paths are copied without
 * being checked.
 */
fun MediaSource.toPureLiveMedia(): PureLiveAbstractMedia = when (this) {
    is MediaSource.PhotoSource -> PureLiveAbstractMedia.PureLiveDocumentPhoto(
        tag.toMediaTag(), photoPath, tags,
    )
    is MediaSource.VideoSource -> PureLiveAbstractMedia.PureLiveVideo(
        tag.toMediaTag(), videoPath, bestShotPath, preferredMediaPath, tags,
    )
    is MediaSource.ShotSetSource -> PureLiveAbstractMedia.PureLiveShotSet(
        tag.toMediaTag(), archivePath, tags,
    )
}

/**
 * The identity mapping makes the callback's data type equal to the listener's.
 */
fun <T : Any> StatusListener<T>.toLibraryListener(): Callback<T> = toMappedLibraryListener<T, T> { it }

/**
 * The mapping is applied only to success data; errors are converted the same way whatever E is.
 */
fun <T : Any, E> com.calnevia.live.core.StatusListener<T>.toMappedLibraryListener(
    mapping: (E) -> T
): Callback<E> = object : unnamed.Callback<E> {
    override fun onSuccess(data: E) = this@toMappedLibraryListener.onSuccess(mapping(data))

    // Known causes become public exception types; any other cause is replaced by the error itself.
    override fun onError(error: SdkException) = this@toMappedLibraryListener.onError(PureLiveException(
        error.message,
        when (val cause = error.cause) {
            // With no cause, the rebuilt exception has no cause either.
            null -> null
            is NoNetworkError -> NoNetworkException()
            is TokenError -> TokenException()
            is VideoRecordBusy -> VideoRecordBusyException()
            is LicenseException -> com.calnevia.live.core.exceptions.LicenseException(cause.extMessage)
            is SdkException -> PureLiveException(
                cause.message, cause.cause, cause.errorCode, cause.details,
                when (val category = cause.category) {
                    // A nested SdkException keeps its own message, code and details, and its own
                    // cause is passed on unconverted. A missing category becomes DEVICE; otherwise
                    // Type.valueOf needs a constant with the same name, or it throws
                    // IllegalArgumentException.
                    null -> PureLiveException.Type.DEVICE
                    else -> PureLiveException.Type.valueOf(category.name)
                },
            )
            else -> error
        },
        error.errorCode,
        error.details,
        when (val category = error.category) {
            // Same category rule for the outer error: for example, null gives DEVICE, and a
            // category named NETWORK needs Type.NETWORK.
            null -> PureLiveException.Type.DEVICE
            else -> PureLiveException.Type.valueOf(category.name)
        },
    ))
}

/**
 * cancel on the library side forwards to the public Cancelable.
 */
fun com.calnevia.live.core.Cancelable.toLibraryCancelable() = object : Cancelable {
    override fun cancel() = this@toLibraryCancelable.cancel()
}

/**
 * Library errors are forwarded unchanged to the public handler.
 */
fun com.calnevia.live.core.ErrorHandler.toLibraryErrorHandler() = object : unnamed.ErrorListener {
    override fun onError(throwable: Throwable) = this@toLibraryErrorHandler.onError(throwable)
}

/**
 * The resolution is matched by its enum name through Resolution.parse; the other fields are copied
 * in order.
 */
fun RemoteAnalysisResult.toAnalysisResult() = PureLiveAnalysisResult(
    folderId, type, sourceMedia, PureLiveAnalysisResult.Resolution.parse(resolution.name), errorCode, errorDetails, errorMessage,
)

/**
 * Returns the same instance; no conversion takes place.
 */
fun FaceMode.toMediaTag(): PureLiveMediaTag = this

/**
 * Returns the same instance, so a round trip keeps the identical object.
 */
fun PureLiveMediaTag.toLibraryMediaTag(): FaceMode = this

/**
 * Lets a library request handle be cancelled through the public interface.
 */
fun Cancelable.toCancelable() = object : com.calnevia.live.core.Cancelable {
    override fun cancel() = this@toCancelable.cancel()
}

/**
 * Public handler view of a library error listener; throwables pass through unchanged.
 */
fun ErrorListener.toErrorHandler() = object : com.calnevia.live.core.ErrorHandler {
    override fun onError(throwable: Throwable) = this@toErrorHandler.onError(throwable)
}
