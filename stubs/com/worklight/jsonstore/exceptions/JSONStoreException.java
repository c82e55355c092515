// Stand-in for IBM MobileFirst JSONStore's exception, which no registry serves.
package com.worklight.jsonstore.exceptions;

/** A JSONStore operation that could not be done (collection not open, file not readable or writable). */
public class JSONStoreException extends Exception {
    public JSONStoreException(String message) {
        super(message);
    }

    public JSONStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
