package com.telletix.licensing.gen3.api;

/**
 * Signals that a license could not be returned to the licensing server.
 */
public class ReturnLicenseException extends Exception {

    public static ReturnLicenseException getInstance(String message, Throwable cause) {
        return new ReturnLicenseException(message, cause);
    }

    public ReturnLicenseException(String message) {
        super(message);
    }

    protected ReturnLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
