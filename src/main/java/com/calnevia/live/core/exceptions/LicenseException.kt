/*
 * Unchecked exception that wraps the given detail inside a fixed license-failure message.
 */
package com.calnevia.live.core.exceptions

class LicenseException(message: String) : RuntimeException( "License invalid or expired ($message)")
