/*
 * Reads the delay before background synchronization starts from a system property, defaulting to
 * ten minutes.
 */
package com.telletix.licensing.gen3.config;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accessor to application synchronization parameters
 */
public class ExecutorProperties {
    private static final Logger LOG = LoggerFactory.getLogger(ExecutorProperties.class);
    /**
     * Ten minutes in milliseconds, 600000.
     */
    private static final int START_SYNC_AFTER_MS_DEFAULT = (int)TimeUnit.MINUTES.toMillis(10);
    private static final String START_SYNC_AFTER_MS_PROPERTY = "com.telletix.licensing.gen3.backgroundSync.startAfter";
    private static final String ERR_NUMBER_VALIDATION = "Validation of system property %s failed; the timeout was '%s' but it should be greater than zero or zero to disable synchronization starting delay ";

    public static int getSynchronizationInitDelay() {
        int timeout = ApplicationProperties.getInteger(START_SYNC_AFTER_MS_PROPERTY, START_SYNC_AFTER_MS_DEFAULT);

        // Zero passes through and turns the delay off; a negative value such as -5 is logged as a
        // warning and replaced by 600000. Unset or non-numeric values already arrive as the
        // default from ApplicationProperties.
        if (timeout < 0) {
            LOG.warn(String.format(ERR_NUMBER_VALIDATION, START_SYNC_AFTER_MS_PROPERTY, timeout));

            return START_SYNC_AFTER_MS_DEFAULT;
        }

        return  timeout;
    }

    private ExecutorProperties() {

    }
}
