package com.telletix.licensing.gen3.api;

/**
 * Signals a license that cannot be parsed, validated or used.
 */
public class InvalidLicenseException extends Exception {

    public InvalidLicenseException(String message) {
        super(message);
    }

    public InvalidLicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
