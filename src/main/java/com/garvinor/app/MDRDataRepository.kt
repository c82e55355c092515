package com.garvinor.app

import com.garvinor.models.MDRResponseModel

/**
 * Object class to hold the result of document recognition
 * and the RH service token
 */
object MDRDataRepository {
    /**
     * Null until a document recognition result is stored here.
     */
    var documentAnalysisResponse: MDRResponseModel? = null
    var rhServToken : String?= null
}
