package unnamed

import android.graphics.RectF
import android.os.SystemClock
import android.util.SizeF
import com.google.gson.annotations.SerializedName

/**
 * One telemetry event (also called a log entry), posted in EventSessionsRequest.records. The
 * timestamp counts milliseconds since boot; the sender adds Clock.now() before posting.
 */
data class CameraLogEvent(
    @SerializedName("event_type") val eventType: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("session_id") val sessionId: String?,
    @SerializedName("scenario_session_id") val scenarioSessionId: String?,
    @SerializedName("action_id") val actionId: String?,
    @SerializedName("model") val model: String?,
    @SerializedName("os_version") val osVersion: String?,
    @SerializedName("details") val details: LogDetails?,
) {
    enum class LogEventType(val value: String) {
        SESSION_INIT("session_init"),
        BRIGHTNESS_CHANGED("brightness_changed"),
        CAMERA_RESOLUTIONS("camera_resolutions"),
        REQUEST("request"),
        RESPONSE("response"),
        ERROR("error"),
        LOG("log"),
        ACTION_START("action_start"),
        ACTION_FACE_FIXED("action_face_fixed"),
        ACTION_RECORD_START("action_record_start"),
        ACTION_RECORD_FINISH("action_record_finish"),
        ACTION_RESTART("action_restart"),
        ACTION_RECORD_SAVED("action_record_saved"),
        ACTION_FINISH("action_finish"),
        ACTION_PREPARING_TIMEOUT("action_preparing_timeout"),
        CHECK_FINISH("check_finish"),
        ACTION_FAILED("action_failed"),
        ACTION_FACE_POSITION_RECOMMENDATION("action_face_position_recommendation"),
    }

    class LogEntryBuilder(private val type: LogEventType) {
        private var scenarioSessionId: String? = null
        private var actionId: String? = null
        private var model: String? = null
        private var osVersion: String? = null
        private var details: LogDetails? = null

        fun scenarioSessionId(value: String?) = apply { scenarioSessionId = value }
        fun actionId(value: String?) = apply { actionId = value }
        fun model(value: String?) = apply { model = value }
        fun osVersion(value: String?) = apply { osVersion = value }
        fun details(value: LogDetails?) = apply { details = value }

        fun build() = CameraLogEvent(
            type.value, SystemClock.elapsedRealtime(), LivenessSdk.sessionId, scenarioSessionId,
            actionId, model, osVersion, details,
        )
    }

    data class LogDetails(
        @SerializedName("tags") val tags: List<String>? = null,
        @SerializedName("action_name") val actionName: String? = null,
        @SerializedName("device_info") val deviceInfo: AttemptInfo? = null,
        @SerializedName("face_fixed_details") val faceFixedDetails: FaceDetails? = null,
        @SerializedName("details") val details: String? = null,
        @SerializedName("attempts_count") val attemptsCount: Int? = null,
        @SerializedName("md5") val md5: String? = null,
        @SerializedName("message") val message: String? = null,
        @SerializedName("actions_to_be_checked") val actionsToBeChecked: List<String>? = null,
        @SerializedName("scenario_session_id") val scenarioSessionId: String? = null,
        @SerializedName("face_position_recommendation_metrics") val facePositionRecommendationMetrics: FaceDetails? = null,
        @SerializedName("image_base64") val imageBase64: String? = null,
        @SerializedName("detail_type") val detailType: LogDetailType? = null,
        @SerializedName("too_dark_environment") val tooDarkEnvironment: Boolean? = null,
        @SerializedName("light_level") val lightLevel: Float? = null,
        @SerializedName("camera_resolutions") val cameraResolutions: List<String>? = null,
        @SerializedName("camera_info") val cameraInfo: CameraInfo? = null,
        @SerializedName("url") val url: String? = null,
        @SerializedName("method") val method: String? = null,
        @SerializedName("uuid") val uuid: String? = null,
        @SerializedName("packet") val packet: String? = null,
    ) {
        data class AttemptInfo(
            @SerializedName("remaining_attempts") val remainingAttempts: Int?,
            @SerializedName("total_attempts") val totalAttempts: Int?,
            @SerializedName("remaining_timeouts") val remainingTimeouts: Int?,
            @SerializedName("total_timeouts") val totalTimeouts: Int?,
        )

        data class CameraInfo(
            @SerializedName("window_size") val windowSize: Size,
            @SerializedName("video_size") val videoSize: Size,
            @SerializedName("preview_size") val previewSize: Size,
            @SerializedName("physical_sensor_size") val physicalSensorSize: Point?,
            @SerializedName("focal_lengths") val focalLengths: List<Float>?,
            @SerializedName("field_of_view_in_degrees") val fieldOfViewInDegrees: List<Point>?,
            @SerializedName("encoder_names") val encoderNames: List<String>?,
        ) {
            data class Size(val width: Int, val height: Int)
            data class Point(val x: Float, val y: Float)
        }

        /**
         * The face metrics of one analysed frame, in the order LivenessAction.buildFacePair gives them.
         */
        data class FaceDetails(
            val boundingBox: RectF,
            val gain: Float,
            val centerY: Float,
            val score: Float,
            val height: Float,
            val focusDistance: Float?,
            val brightness: Float?,
            val hue: Float?,
            val tint: Float?,
            val temperature: Float?,
            val previewSize: SizeF?,
            val peakLevel: Float?,
            val averageLevel: Float?,
            val noiseLevel: Float?,
            val saturation: Float?,
            val contrast: Float?,
            val exposure: Float?,
            val minScore: Float?,
        )

        data class LogDetailType(
            @SerializedName("uuid") val uuid: String?,
            @SerializedName("code") val code: Int?,
        )
    }
}
