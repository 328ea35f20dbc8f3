package com.telletix.licensing.gen3.api;

/**
 * Exception to catch license products are the same or not
 * 
 */
public class DifferentProductLicenseException extends AbstractLicenseException {
    /**
     * This is the message for the license-only constructor. Every constructor requires a non-null
     * license; the base class throws NullPointerException otherwise.
     */
    private static final String MSG_DIFFERENT_PRODUCT = "The license is for different product";

    /**
      * Constructs the <b>DifferentProductLicenseException</b>
     * @param license the different license
     */
    public DifferentProductLicenseException(ILicense license) {
        // Uses the fixed message; the license is kept for getInvalidLicense().
        this(MSG_DIFFERENT_PRODUCT, license);
    }

    /**
     * Constructs the <b>DifferentProductLicenseException</b> with the given detailed message
     * @param reason the detailed message
     */
    public DifferentProductLicenseException(String reason, ILicense license) {
        super(reason, license);
    }

    /**
     * Constructs the <b>DifferentProductLicenseException</b>
      * @param reason the detailed message
     * @param cause the cause of the exception
     */
    public DifferentProductLicenseException(String reason, Throwable cause, ILicense license) {
        super(reason, cause, license);
    }
}
