package com.telletix.licensing.gen3.api;

import java.io.IOException;

/**
 * Signals a failure to read or write the local license store.
 */
public class LocalStoreException extends IOException {

    public LocalStoreException(String message) {
        super(message);
    }

    public LocalStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
