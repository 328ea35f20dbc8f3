package com.telletix.licensing.gen3.api;

/**
 * The base class for the TelleTix-specific license exceptions.
 * 
 */
public abstract class AbstractLicenseException extends InvalidLicenseException {

    private static final String ERR_LICENSE_VALIDATION = "The license cannot be null";

    /**
     * Never null: both constructors throw NullPointerException on a null license, so
     * getInvalidLicense() always returns the rejected license.
     */
    private final ILicense license;

    /**
     * Constructs the <b>AbstractLicenseException</b> with the given detailed message
     * @param reason
     */
    public AbstractLicenseException(String reason, ILicense license) {
        super(reason);

        // The null check can only follow super(...), because Java requires that call first.
        if (license == null) {
            throw new NullPointerException(ERR_LICENSE_VALIDATION);
        }

        this.license = license;
    }

    /**
      * Constructs the <b>AbstractLicenseException</b>
     * @param reason the detailed message
     * @param cause the cause of the exception
     */
    public AbstractLicenseException(String reason, Throwable cause, ILicense license) {
        super(reason, cause);

        if (license == null) {
            throw new NullPointerException(ERR_LICENSE_VALIDATION);
        }

        this.license = license;
    }

    public ILicense getInvalidLicense() {
        return license;
    }
}
