/*
 * Prints log lines prefixed with the calling class and method name, both read from the current
 * stack trace. debug output can be switched off through enabled, while log always prints; d and e
 * are short aliases.
 */
package com.fenvabex.mdr.utils

object DocLogger {
    /**
     * Checked only by debug.
     */
    var enabled: Boolean = true
    val instance: DocLogger
        get() = this
    fun debug(message: String) {
        if(enabled)
        {
            println(callerTag() + withMethodName(message))
        }
    }
    fun log(message: String) {
        println(callerTag() + withMethodName(message))
    }
    fun d(message: String) = debug(message)
    fun e(message: String) = log(message)
    fun callerTag(): String {
        // index 0 = callerTag(), index 1 = debug()/log(), index 2 = their caller
        val caller = Exception().stackTrace[2]
        return "[ ${caller.className}: DOC-LOG] "
    }
    fun withMethodName(message: String): String {
        // index 0 = withMethodName(), index 1 = debug()/log(), index 2 = their caller
        val caller = Exception().stackTrace[2]
        return "[${caller.methodName}] $message"
    }
}
