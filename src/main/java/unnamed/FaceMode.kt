package unnamed

import com.calnevia.live.core.model.PureLiveMediaTag

/**
 * The media tag of an upload is the public PureLiveMediaTag; tagName is what the server gets.
 */
typealias FaceMode = PureLiveMediaTag

val FaceMode.tagName: String get() = value
