package com.telletix.licensing.gen3.api;

/**
 * Represents TelleTix-specific product feature.
 * 
 */
public class Feature {
    private final static String INVALID_FEATURE_NAME_MESSAGE =
            "Validation of the feature name on the TelleTix license failed; contact TelleTix Support for more help";
    private final String _name;
    private final long _value;

    /**
     * Constructs the <b>Feature</b> instance with the given feature name and value. Creation of the
     * <b>Feature</b> instance through the current method but not constructor allows to avoid objects
     * creation in case of invalid data.
     * @param featureName the feature name.
     * @param value the feature value.
     * @return new {@link #Feature} instance with the given feature name and value.
     * @throws IllegalArgumentException in case when the given feature name violates the following rules:
     * <ul>
     * <li>Feature name cannot be <b>null</b>.</li>
     * <li>Feature name cannot be empty.</li>
     * </ul>
     */
    public static Feature getFeature(String featureName, long value) {

        // Null and empty names are rejected before any object exists. The value is not checked, so
        // any long, including a negative one, is accepted.
        if (featureName == null || featureName.isEmpty()) {
            throw new IllegalArgumentException(INVALID_FEATURE_NAME_MESSAGE);
        }

        return new Feature(featureName, value);
    }

    /**
     * Private, so getFeature is the only way to create an instance and the name check cannot be
     * bypassed.
     */
    private Feature(String name, long value) {
        _name = name;
        _value = value;
    }

    @Override
    public String toString() {
        // Formats as name=value; for example, a feature named "nodes" with value 100 gives
        // "nodes=100".
        return _name + '=' + _value;
    }

    public String getName() {
        return _name;
    }

    public long getValue() {
        return _value;
    }
}
