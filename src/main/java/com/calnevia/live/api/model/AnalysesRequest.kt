/*
 * A request body that holds a list of analyses; Gson writes each entry's type, metadata string and
 * source media list under snake_case keys.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnalysesRequest(
    val analyses: List<AnalyseRequest>
) {

    @Keep
    data class AnalyseRequest(
        @SerializedName("type") val type: String?,
        @SerializedName("meta_data") val metaData: String?,
        @SerializedName("source_media") val sourceMedia: List<String>?
    ) {
        /**
         * The constructor takes a params map and then drops it, so it builds the same object as
         * the three-argument constructor.
         */
        @Deprecated(
            message = "Params argument is not used anymore",
            replaceWith = ReplaceWith("AnalysesRequest.AnalyseRequest(type, metaData, sourceMedia)")
        )
        constructor(
            type: String?,
            metaData: String?,
            sourceMedia: List<String>?,
            params: Map<String, Any>?
        ) : this(type, metaData, sourceMedia)
    }
}
