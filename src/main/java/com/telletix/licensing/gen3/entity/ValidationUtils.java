/*
 * Static argument checks that throw IllegalArgumentException on the first rule a value breaks and
 * otherwise return with no effect. Checks on optional objects only reject null, string checks
 * reject null and empty, and the numeric checks reject negatives. The class is final with a
 * private constructor, so it is used only through its static methods.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ProductVersion;

public final class ValidationUtils {
    /**
     * These shared messages carry no rejected value, so a failure here reports which field broke
     * but not the value it had.
     */
    private static final String INVALID_LICENSE_TEMPLATE_VERSION_MESSAGE = "Validation of the license version " +
            "on the TelleTix license failed; contact TelleTix Support for more help";
    private static final String INVALID_BUILD_TIME_MESSAGE = "Validation of the build time " +
            "on the TelleTix license failed; contact TelleTix Support for more help";
    public static final String INVALID_LICENSE_MESSAGE = "Validation of the license " +
            "on the TelleTix license failed; contact TelleTix Support for more help";
    public static final String INVALID_PRODUCT_INFO_MESSAGE = "Validation of the product info " +
            "on the TelleTix license failed; contact TelleTix Support for more help";

    private ValidationUtils() {
    }

    /**
     * A string holding only spaces passes, because isEmpty looks at length alone.
     */
    public static void validateProductKey(String productKey) {
        if (productKey == null) {
            throw new IllegalArgumentException("productKey must never be a null value");
        }

        if (productKey.isEmpty()) {
            throw new IllegalArgumentException("productKey must never be an empty String value");
        }
    }

    /**
     * The checks run in order (product version, template version, build time), so a null version
     * is reported even when the numbers are also negative.
     */
    public static void validateCommonAttributes(ProductVersion productVersion, int licenseTemplateVersion, long rtmDate) {
        validateProductVersion(productVersion);
        validateLicenseTemplateVersion(licenseTemplateVersion);
        validateBuildTime(rtmDate);
    }

    public static void validateProductVersion(ProductVersion productVersion) {
        if (productVersion == null) {
            throw new IllegalArgumentException("product version must never be a null value");
        }
    }

    public static void validateActivationKey(String activationKey) {
        if (activationKey == null) {
            throw new IllegalArgumentException("activationKey must never be a null value");
        }

        if (activationKey.isEmpty()) {
            throw new IllegalArgumentException("activationKey must never be an empty String value");
        }
    }

    public static void validateCustomerContact(CustomerContact customerContactDetails) {
        if (customerContactDetails == null) {
            throw new IllegalArgumentException("customerContactDetails must never be a null value");
        }
    }

    /**
     * Despite its parameter name, this checks a textual template version: null, then empty, then
     * whether Integer.parseInt accepts it. For example "7" and "-3" pass, while "7.1" and
     * "3000000000" (beyond the int range) fail.
     */
    public static void validateLicenseTemplateVersion(String productVersion) {
        if (productVersion == null) {
            throw new IllegalArgumentException("productVersion must never be a null value");
        }

        if (productVersion.isEmpty()) {
            throw new IllegalArgumentException("productVersion must never be an empty String value");
        }

        try {
            Integer.parseInt(productVersion);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("The productVersion value of \"" + productVersion +
            "\" is not a valid, parsable integer");
        }

    }

    /**
     * Zero is accepted; only negative numbers fail, for example -1.
     */
    public static void validateLicenseTemplateVersion(int licenseTemplateVersion) {
        if (licenseTemplateVersion < 0) {
            throw new IllegalArgumentException(INVALID_LICENSE_TEMPLATE_VERSION_MESSAGE);
        }
    }

    /**
     * A build time of 0 passes; only values below zero are rejected.
     */
    public static void validateBuildTime(long rtmDate) {
        if (rtmDate < 0) {
            throw new IllegalArgumentException(INVALID_BUILD_TIME_MESSAGE);
        }
    }

    /**
     * The null test comes first, so isEmpty is never called on null.
     */
    public static void validateLicenseData(String licenseData) {
        if (licenseData == null || licenseData.isEmpty()) {
            throw new IllegalArgumentException("Validation of the TelleTix license data failed");
        }
    }

    public static void validateMachineInfo(String machineInfo) {
        if (machineInfo == null || machineInfo.isEmpty()) {
            throw new IllegalArgumentException("Validation of the unique machine id failed");
        }
    }
}
