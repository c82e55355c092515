/*
 * Adapts the analysis engine's listener to the caller's Callback, turning engine errors into
 * SdkException and engine results into RemoteAnalysisResult. The engine reports status changes and
 * then success or failure, and each event is forwarded only when a callback was given; otherwise
 * it is dropped.
 */
package unnamed

import com.calnevia.live.core.AnalysisRequest
import com.calnevia.live.core.exceptions.NoNetworkException
import com.calnevia.live.core.exceptions.PureLiveException
import com.calnevia.live.core.exceptions.TokenException
import com.calnevia.live.core.exceptions.VideoRecordBusyException
import com.calnevia.live.core.model.PureLiveAnalysisResult
import com.calnevia.live.security.exception.LicenseException

class AnalysisListenerAdapter(
    private val callback: Callback<List<RemoteAnalysisResult>>?
) : AnalysisRequest.AnalysisListener {

    override fun onError(error: PureLiveException) {
        // The category is matched by enum name, so valueOf throws IllegalArgumentException when
        // the engine type has no ErrorCategory of the same name, and a null type falls back to
        // DEVICE.
        callback?.onError(
            SdkException(
                error.message,
                when (error.cause) {
                    // Only one level of cause is translated: network, token, busy-recorder and
                    // license causes become SDK types, and a nested engine exception is rebuilt
                    // with its own cause passed through unchanged.
                    null -> null
                    is NoNetworkException -> NoNetworkError()
                    is TokenException -> TokenError()
                    is VideoRecordBusyException -> VideoRecordBusy()
                    is LicenseException -> LicenseException((error.cause as LicenseException).extMessage)
                    is PureLiveException -> SdkException(
                        (error.cause as PureLiveException).message,
                        (error.cause as PureLiveException).cause,
                        (error.cause as PureLiveException).apiErrorCode,
                        (error.cause as PureLiveException).request,
                        (error.cause as PureLiveException).type?.name?.let { SdkException.ErrorCategory.valueOf(it) } ?: SdkException.ErrorCategory.DEVICE
                    )
                    else -> error
                },
                error.apiErrorCode,
                error.request,
                error.type?.name?.let { SdkException.ErrorCategory.valueOf(it) } ?: SdkException.ErrorCategory.DEVICE
            )
        )
    }

    override fun onSuccess(result: List<PureLiveAnalysisResult>) {
        callback?.onSuccess(result.map {
            // Fields are copied one to one, and the resolution is converted by its name through
            // fromName.
            RemoteAnalysisResult(
                it.folderId,
                it.type,
                it.sourceMedia,
                RemoteAnalysisResult.Resolution.fromName(it.resolution.name),
                it.errorCode,
                it.errorDetails,
                it.errorMessage
            )
        })
    }

    override fun onStatusChange(status: AnalysisRequest.AnalysisStatus) {
        // The status is delivered as its toString text, not as the engine enum.
        callback?.onStatusChanged(status.toString())
    }
}
