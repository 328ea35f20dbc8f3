package com.telletix.licensing.gen3.api;

/**
 * Exception to catch license templates are the same or not
 * 
 */
public class DifferentLicenseVersionException extends AbstractLicenseException {
    /**
     * This is the message for the license-only constructor. Every constructor requires a non-null
     * license; the base class throws NullPointerException otherwise.
     */
    private static final String MSG_DIFFERENT_VERSION = "The license is for different license template version";

    /**
     * Constructs the <b>DifferentLicenseVersionException</b> with the given license.
     * @param license the different license
     */
    public DifferentLicenseVersionException(ILicense license) {
        // Uses the fixed message; catch AbstractLicenseException to read the rejected license in
        // general.
        this(MSG_DIFFERENT_VERSION, license);
    }

    /**
      * Constructs the <b>DifferentLicenseVersionException</b> with the given detailed message
     * @param reason the detailed message
     */
    public DifferentLicenseVersionException(String reason, ILicense license) {
        super(reason, license);
    }

    /**
      * Constructs the <b>DifferentLicenseVersionException</b>
     * @param reason the detailed message
     * @param cause the cause of the exception
     */
    public DifferentLicenseVersionException(String reason, Throwable cause, ILicense license) {
        super(reason, cause, license);
    }
}
