package unnamed

/**
 * One finished remote analysis, as the library hands it to the wrapper.
 */
data class RemoteAnalysisResult(
    val folderId: String?,
    val type: String?,
    val sourceMedia: List<String>?,
    val resolution: Resolution,
    val errorCode: Int?,
    val errorDetails: String?,
    val errorMessage: String?,
) {
    enum class Resolution {
        INITIAL, PROCESSING, SUCCESS, DECLINED, FAILED, FINISHED, OPERATOR_REQUIRED;

        companion object {
            /**
             * Case is ignored; a missing or unknown name gives INITIAL.
             */
            fun fromName(name: String?) = values().firstOrNull { it.name.equals(name, true) } ?: INITIAL
        }
    }
}
