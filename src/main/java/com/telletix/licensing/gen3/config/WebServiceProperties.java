/*
 * Reads web service settings from system properties: a call timeout with no default, the service
 * address with a built-in default, and the availability cache timeout defaulting to two minutes.
 * Each numeric value must be positive.
 */
package com.telletix.licensing.gen3.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accessor to Web service parameters.
 */
public class WebServiceProperties {
    private static final Logger LOG = LoggerFactory.getLogger(WebServiceProperties.class);
    private static final String TIMEOUT_PROPERTY = "com.telletix.licensing.gen3.ws.timeout";
    private static final String ADDRESS_PROPERTY = "com.telletix.licensing.gen3.ws.address";
    private static final String DEFAULT_ADDRESS = "https://licensing.telletix.example/HttpsActivationGen3Service.svc";
    private static final String AVAILABILITY_PROPERTY = "com.telletix.licensing.gen3.ws.serviceAvailability.cacheTimeout";
    private static final int DEFAULT_SERVICE_AVAILABILITY = 120000; // two minutes
    private static final String ERR_NUMBER_VALIDATION = "Validation of system property %s failed; the timeout was '%s' but it should be greater than zero ";

    /**
     * Gets timeout parameter.
     * @return timeout or <code>null</code> if the parameter is not valid
     */
    public static Integer getTimeout() {
        // With a null default, an unset or non-numeric property comes back as null, and that null
        // is returned unchanged.
        Integer timeout = ApplicationProperties.getInteger(TIMEOUT_PROPERTY, null);

        if (timeout == null) {
            return null;
        }

        // Zero and negative values are rejected with a warning and also yield null, so callers get
        // either a positive number or null.
        if (timeout <= 0) {
            LOG.warn(String.format(ERR_NUMBER_VALIDATION, TIMEOUT_PROPERTY, timeout));

            return null;
        }

        return timeout;
    }

    /**
     * The address of the licensing web service.
     */
    public static String getServiceAddress() {
        return System.getProperty(ADDRESS_PROPERTY, DEFAULT_ADDRESS);
    }

    public static int getAvailabilityCacheTimeout() {
        int timeout = ApplicationProperties.getInteger(AVAILABILITY_PROPERTY, DEFAULT_SERVICE_AVAILABILITY);

        // Unlike the executor and cache timeouts, zero is not allowed here; 0 or -3 logs a warning
        // and falls back to 120000.
        if (timeout <= 0) {
            LOG.warn(String.format(ERR_NUMBER_VALIDATION, AVAILABILITY_PROPERTY, timeout));
            return DEFAULT_SERVICE_AVAILABILITY;
        }

        return timeout;
    }

    private WebServiceProperties() {

    }
}
