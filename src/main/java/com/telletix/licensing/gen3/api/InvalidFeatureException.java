package com.telletix.licensing.gen3.api;

/**
 * Signals a feature that the license does not hold.
 */
public class InvalidFeatureException extends Exception {

    public InvalidFeatureException(String message) {
        super(message);
    }
}
