/*
 * Describes the JSON body of one analysis record as Gson-mapped data classes: an outer record
 * carries timing, ids, state, resolution and error fields, and holds nested lists of source and
 * result media, whose result scores share one nested type.
 */
package com.calnevia.live.api.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnalysesResponse(
    @SerializedName("time_created") val timeCreated: Double,
    @SerializedName("time_updated") val timeUpdated: Double?,
    @SerializedName("analyse_id") val analyseId: String?,
    @SerializedName("folder_id") val folderId: String?,
    val type: String?,
    val state: String?,
    @SerializedName("results_data") val resultsData: ResultsDataResponse?,
    @SerializedName("source_media") val sourceMedia: List<SourceMediaResponse>?,
    @SerializedName("results_media") val resultsMedia: List<ResultsMediaResponse>?,
    @SerializedName("resolution_status") val resolutionStatus: String?,
    val resolution: String?,
    @SerializedName("error_code") val errorCode: Int?,
    @SerializedName("error_message") val errorMessage: String?,
    @SerializedName("error_details") val errorDetails: String?
) {
    /**
     * Reused both for the analysis as a whole and for each result media entry, so
     * confidenceSpoofing can appear at either level.
     */
    data class ResultsDataResponse(
        @SerializedName("time_created") val timeCreated: Double?,
        @SerializedName("time_updated") val timeUpdated: Double?,
        @SerializedName("confidence_spoofing") val confidenceSpoofing: Double?
    )

    data class SourceMediaResponse(
        @SerializedName("time_created") val timeCreated: Double?,
        @SerializedName("time_updated") val timeUpdated: Double?,
        @SerializedName("media_id") val mediaId: String?,
        @SerializedName("media_type") val mediaType: String?,
        val info: Info?,
        @SerializedName("original_name") val originalName: String?,
        @SerializedName("image_id") val imageId: String?,
        @SerializedName("original_url") val originalUrl: String?,
        @SerializedName("thumb_url") val thumbUrl: String?
    )

    /**
     * Links one result back to its analysis and source image by id.
     */
    data class ResultsMediaResponse(
        @SerializedName("media_association_id") val mediaAssociationId: Int,
        @SerializedName("analyse_id") val analyseId: String?,
        @SerializedName("media_association_type") val mediaAssociationType: String?,
        @SerializedName("source_image_id") val sourceImageId: String?,
        @SerializedName("results_data") val resultsData: ResultsDataResponse?
    )

    /**
     * Properties without SerializedName, such as FPS, match JSON keys spelled exactly like the
     * property names under Gson's default naming.
     */
    data class VideoResponse(
        val FPS: Int?,
        val md5: String?,
        val size: Int?,
        val width: Int?,
        val height: Int?,
        val duration: Int?
    )

}
