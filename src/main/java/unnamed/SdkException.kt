package unnamed

/**
 * Внутреннее исключение SDK.
 *
 * Может содержать:
 * -- Дополнительное сообщение [details], выводится в [toString].
 * -- Код ошибки [errorCode].
 * -- Исходное исключение [cause].
 */
class SdkException(
    message: String? = null,
    cause: Throwable? = null,
    val errorCode: Int? = null,
    val details: String? = null,
    val category: ErrorCategory? = null
) : Exception(message, cause) {

    /**
     * Order is details, a blank line, the code, then the message or else the cause's message. If
     * all are null the result is empty. The category is never printed.
     */
    override fun toString(): String {
        return buildString {
            details?.let {
                append(it)
                append("\n\n")
            }
            errorCode?.let {
                append("error code $it")
                append("\n")
            }
            (message ?: cause?.message)?.let {
                append(it)
                append("\n")
            }
        }
    }

    enum class ErrorCategory {
        DEVICE, FORMAT, API
    }
}
