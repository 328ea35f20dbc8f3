package com.telletix.licensing.gen3;

/**
 * Signals that the licensing system could not be initialized.
 */
public class InitializationException extends Exception {

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
