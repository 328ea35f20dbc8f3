package com.telletix.licensing.gen3.api;

/**
 * Exception to catch the license is expired
 * 
 */
public class ExpiredLicenseException extends AbstractLicenseException {
    /**
     * This is the message for the license-only constructor. A null license in any constructor
     * makes the base class throw NullPointerException.
     */
    private static final String MSG_EXPIRED = "The license is expired";

    /**
      * Constructs the <b>ExpiredLicenseException</b>
     * @param license the expired license
     */
    public ExpiredLicenseException(ILicense license) {
        // The expired license is kept and can be read through getInvalidLicense().
        this(MSG_EXPIRED, license);
    }

    /**
       * Constructs the <b>ExpiredLicenseException</b> with the given detailed message
     * @param reason the detailed message
     */
    public ExpiredLicenseException(String reason, ILicense license) {
        super(reason, license);
    }

    /**
      * Constructs the <b>ExpiredLicenseException</b>
     * @param reason the detailed message
     * @param cause the cause of the exception
     */
    public ExpiredLicenseException(String reason, Throwable cause, ILicense license) {
        super(reason, cause, license);
    }
}
