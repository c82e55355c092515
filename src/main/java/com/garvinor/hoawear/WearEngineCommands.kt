/*
 * Command name constants; each value is the same text as its constant's name.
 */
package com.garvinor.hoawear

object WearEngineCommands {
    const val LOGIN = "LOGIN"
    const val SOS = "SOS"
    const val LOGOUT = "LOGOUT"
    const val NOTIFICATION = "NOTIFICATION"
    const val FINE = "FINE"
    const val LANGUAGE = "LANGUAGE"
}
