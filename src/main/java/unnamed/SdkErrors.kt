package unnamed

import com.calnevia.live.core.model.Analysis
import com.calnevia.live.core.model.PureLiveAbstractMedia

/** The library-side causes that the adapters turn into the public exceptions. */
class NoNetworkError : Exception("No internet connection")

class TokenError : Exception("Token is null. Please execute login and receive token")

class VideoRecordBusy : Exception("record started before")

/** No token is held, so a request that needs one cannot be authorised. */
class UnauthorizedException : Exception("Unauthorized")

/** AnalysisRequest.Builder refusals. */
class EmptyMediaException : IllegalStateException("Add media before adding an analysis")

class EmptyAnalysesException : IllegalStateException("The request has no analyses")

class AnalysisWithoutMediaException(analysis: Analysis) : IllegalStateException("Analysis has no media: $analysis")

class DuplicateMediaException(media: PureLiveAbstractMedia) : IllegalStateException("Media of the analysis is not added to the request: $media")
