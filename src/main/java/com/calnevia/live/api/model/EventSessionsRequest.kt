/*
 * Wraps a list of CameraLogEvent entries in a body that Gson writes under the JSON key "records".
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import unnamed.CameraLogEvent

@Keep
data class EventSessionsRequest(@SerializedName("records")val records: List<CameraLogEvent>)
