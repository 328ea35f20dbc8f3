package com.telletix.licensing.gen3.localstore.api;

/**
 * This class represents an local store constants.
 *
 */
final class LocalStoreConstants {

    /**
     * Name of the node with the unique machine ID.
     */
    static final String NODE_ID = "node_id";

    /**
     * Name of the customer's name
     */
    static final String CUSTOMER_CONTACT_NAME = "demographics_name";

    /**
     * Name of the customer's e-mail
     */
    static final String CUSTOMER_CONTACT_EMAIL = "demographics_email";

    /**
     * Name of the customer's phone
     */
    static final String CUSTOMER_CONTACT_PHONE = "demographics_phone";

    /**
     * Name of the customer's company
     */
    static final String CUSTOMER_CONTACT_COMPANY = "demographics_company";

    /**
     * Name of the product install date.
     */
    static final String INSTALL_DATE = "install_date";

    /**
     * Name of the product license file.
     */
    static final String LICENSE_FILE = "license_file";

    /**
     * Product's RTM date.
     */
    static final String RTM_DATE = "rtm_date";

    /**
     * The version of the installed product.
     */
    static final String PRODUCT_VERSION = "product_version";

    /**
     * The version of the product license template.
     */
    static final String LICENSE_TEMPLATE_VERSION
            = "license_template_version";

    /**
     * Name of the last sync time value.
     */
    static final String LAST_SYNC_TIME = "last_sync_time";

    /**
     * Name of the evaluation license file value, kept under a separate name from LICENSE_FILE.
     */
    static final String EVAL_LICENSE_FILE = "eval_license_file";

    /**
     * Name of the evaluation install date value, kept under a separate name from INSTALL_DATE.
     */
    static final String EVAL_INSTALL_DATE = "eval_install_date";

    /**
     * The class holds constants only, so the private constructor blocks instantiation.
     */
    private LocalStoreConstants() {
    }
}
