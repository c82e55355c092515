/*
 * Extends Throwable directly, so catch (e: Exception) blocks, including runWithErrorHandler, do
 * not catch it.
 */
package com.calnevia.live.core.exceptions

class VideoRecordBusyException : Throwable( "record started before")
