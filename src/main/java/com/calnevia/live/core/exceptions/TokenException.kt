/*
 * IllegalStateException with a fixed message about a missing token and no cause.
 */
package com.calnevia.live.core.exceptions

class TokenException : IllegalStateException( "Token is null. Please execute login and receive token")
