package com.telletix.licensing.gen3;

/**
 * Holds constants used for read of licensing preferences and as a helper for licensing starter class
 */
public final class LicensingConstants {

    public static final String IS_CUMULATIVE_FEATURE_NAME = "TelleTix.Is.Cumulative";
    public static final String UPDATE_FREQUENCY_FEATURE_NAME = "TelleTix.Update.Frequency";
    /**
     * This constant and TEMPLATE_ID hold the same key string.
     */
    public static final String LICENSE_TEMPLATE_ID_FEATURE_NAME = "TelleTix.TemplateId";
    public static final String CUSTOMER_ID_FEATURE_NAME = "TelleTix.CustomerId";
    public static final String MULTI_ACTIVATION_ROW_ID = "TelleTix.MultiActivationRowId";
    public static final String TEMPLATE_ID = "TelleTix.TemplateId";
    public static final String LICENSE_AMOUNT = "TelleTix.LicenseAmount";

    /**
     * The root prefix for the units. Indicates the licensing version
     */
    protected static final String PREFS_PREFIX = "/com/telletix/licensing/gen2";

    private LicensingConstants() {
        // Throwing here also blocks instantiation through reflection.
        throw new IllegalStateException("This class cannot be instanced!");
    }
}
