/*
 * Exception with a fixed no-connection message and no cause.
 */
package com.calnevia.live.core.exceptions

class NoNetworkException : Exception( "No internet connection")
