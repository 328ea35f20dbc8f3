/*
 * Reads the local store cache timeout in milliseconds from a system property, defaulting to one
 * minute.
 */
package com.telletix.licensing.gen3.config;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accessor to local store parameters
 */
public class LocalStoreProperties {
    private static final Logger LOG = LoggerFactory.getLogger(LocalStoreProperties.class);
    /**
     * One minute in milliseconds, 60000.
     */
    private static final int CACHE_TIMEOUT_MS = (int)TimeUnit.MINUTES.toMillis(1);
    private static final String CACHE_TIMEOUT_MS_PROPERTY = "com.telletix.licensing.gen3.localstore.cacheTimeout";
    private static final String ERR_NUMBER_VALIDATION = "Validation of system property %s failed; the timeout was '%s' but it should be greater than zero or zero to disable caching feature ";

    public static int getCacheTimeout() {
        int timeout = ApplicationProperties.getInteger(CACHE_TIMEOUT_MS_PROPERTY, CACHE_TIMEOUT_MS);

        // Zero is accepted and, per the warning text, disables caching; a negative value such as
        // -1 is logged and replaced by 60000.
        if (timeout < 0) {
            LOG.warn(String.format(ERR_NUMBER_VALIDATION, CACHE_TIMEOUT_MS_PROPERTY, timeout));

            return CACHE_TIMEOUT_MS;
        }

        return timeout;
    }

    private LocalStoreProperties() {

    }
}
