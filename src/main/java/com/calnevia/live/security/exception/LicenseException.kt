/*
 * Unchecked license failure whose message appends the given detail in parentheses.
 */
package com.calnevia.live.security.exception

class LicenseException(internal val extMessage: String) : RuntimeException("License invalid or expired ($extMessage)")
