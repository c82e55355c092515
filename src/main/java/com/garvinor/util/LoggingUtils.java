package com.garvinor.util;

/**
 * Declares no members; only the implicit default constructor exists.
 */
public class LoggingUtils {

}
