/*
 * Carries optional API error code, request text and category alongside message and cause, and
 * renders whichever are present as blank-line-separated text.
 */
package com.calnevia.live.core.exceptions

class PureLiveException(
        override val message: String? = null,
        override val cause: Throwable? = null,
        val apiErrorCode: Int? = null,
        val request: String? = null,
        val type: Type? = null
) : Exception( message, cause) {

    enum class Type {
        DEVICE, FORMAT, API
    }

    /**
     * Keeps the wrapped exception as the cause and copies its message. Code, request and type stay
     * null.
     */
    constructor(
            exception: Exception
    ) : this( exception.message, exception, null, null)

    override fun toString(): String {
        return toString( false)
    }

    /**
     * Parts are appended only when non-null. For example, type API, apiErrorCode 401 and message
     * "m" with includeType true give "API\n\nerror code 401\nm\n". With every part null the result
     * is an empty string.
     */
    fun toString(includeType: Boolean): String {
        return StringBuilder().apply {
            if (includeType) {
                type?.let {
                    append( it.name)
                    append( "\n\n")
                }
            }
            request?.let {
                append( request)
                append( "\n\n")
            }
            apiErrorCode?.let {
                append( "error code $apiErrorCode")
                append( "\n")
            }
            // Falls back to the cause's message when this exception has none.
            val message = message ?: cause?.message
            message?.let {
                append( message)
                append( "\n")
            }
        }.toString()
    }
}
