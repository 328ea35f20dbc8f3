package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.InvalidLicenseException;

/**
 * Signals that no license is stored for the requested product.
 */
public class LicenseNotFoundException extends InvalidLicenseException {

    private static final String MSG_NOT_FOUND = "The TelleTix license is not found in the local store";

    public LicenseNotFoundException() {
        this(MSG_NOT_FOUND);
    }

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
