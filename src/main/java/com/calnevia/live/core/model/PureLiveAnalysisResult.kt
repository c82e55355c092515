/*
 * Holds an analysis outcome: a required Resolution plus optional folder, source media, error and
 * score fields, while Resolution.parse turns a status string into an enum constant.
 */
package com.calnevia.live.core.model

import android.annotation.SuppressLint
import androidx.annotation.Keep

@Keep
data class PureLiveAnalysisResult(
    val folderId: String? = null,
    val type: String? = null,
    val sourceMedia: List<String>? = null,
    val resolution: Resolution,
    val errorCode: Int? = null,
    val errorDetails: String? = null,
    val errorMessage: String? = null,
    val onDevice: Boolean = false,
    val confidenceScore: Float? = null,
    val message: String? = null,
    val moduleNotFound: Boolean = false,
) {
    enum class Resolution {
        INITIAL,
        PROCESSING,
        SUCCESS,
        DECLINED,
        FAILED,
        FINISHED,
        OPERATOR_REQUIRED;

        companion object {
            @SuppressLint("DefaultLocale")
            fun parse(string: String?): Resolution {
                // Compares against each constant's name ignoring case, so "success" gives SUCCESS;
                // a null or unknown string matches nothing and throws IllegalArgumentException.
                return values().firstOrNull { value -> value.name.equals(string, true) }
                    ?: throw IllegalArgumentException()
            }
        }
    }
}
