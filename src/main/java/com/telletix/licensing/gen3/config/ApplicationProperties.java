package com.telletix.licensing.gen3.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Accessor to application parameters.
 */
class ApplicationProperties {

    private static final Logger LOG = LoggerFactory.getLogger(ApplicationProperties.class);

    /**
     * Gets an integer system property.
     * @param propertyName cannot be <code>null</code>
     * @param defaultValue the default value to return if the given property is not set
     * @return an integer value for given property parameter or supplied default value if the property is not set or is not a valid number
     */
    public static Integer getInteger(String propertyName, Integer defaultValue) {

        String propertyValue = System.getProperty(propertyName, "");

        Integer value = defaultValue;

        if (!propertyValue.isEmpty()) {
            try {
                value = Integer.parseInt(propertyValue);
            } catch (NumberFormatException ex) {
                LOG.debug(String.format("System property %s is not valid number; the value of system property is %s ",
                    propertyName, propertyValue));
            }
        } else {
            LOG.debug(String.format("System property %s is not set ", propertyName));
        }

        return value;
    }

    private ApplicationProperties() {

    }
}
