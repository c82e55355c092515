package com.fenvabex.mfl.face.exception;

import androidx.annotation.Keep;

@Keep
public class InvalidArgumentException extends Exception {
    public InvalidArgumentException(String message) {
        super(message);
    }
}
