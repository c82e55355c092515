/*
 * Wraps any throwable as an unchecked exception, keeping it as the cause.
 */
package unnamed

class WrappedRuntimeException(cause: Throwable) : RuntimeException(cause)
