package com.telletix.licensing.gen3.api;

/**
 * Signals a failed synchronization of a license with the licensing server.
 */
public class LicenseSyncException extends Exception {

    public static LicenseSyncException getInstance(String message, Throwable cause) {
        return new LicenseSyncException(message, cause);
    }

    public LicenseSyncException(String message) {
        super(message);
    }

    protected LicenseSyncException(String message, Throwable cause) {
        super(message, cause);
    }
}
