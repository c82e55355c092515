/*
 * Open RuntimeException with a required message and an optional cause.
 */
package unnamed

open class ChainedException(
    message: String,
    cause: Throwable? = null
) : RuntimeException(message, cause)
