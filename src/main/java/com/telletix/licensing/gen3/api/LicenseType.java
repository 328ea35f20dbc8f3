/*
 * The type byte of a license is the position of a constant, so fromValue maps 0, 1 and 2 to
 * COMMERCIAL, EVALUATION and UNLOCKED. Every constant is deletable and storable more than once.
 * Only COMMERCIAL is returnable and synchronizable, only EVALUATION is an evaluation, and only
 * UNLOCKED is unlocked.
 */
package com.telletix.licensing.gen3.api;

/**
 * The license types, in the order of the type byte of a license file.
 */
public enum LicenseType implements ILicenseType {

    COMMERCIAL {
        @Override
        public boolean isReturnable() {
            return true;
        }

        @Override
        public boolean isSynchronizable() {
            return true;
        }
    },
    EVALUATION {
        @Override
        public boolean isEvaluation() {
            return true;
        }
    },
    UNLOCKED {
        @Override
        public boolean isUnlocked() {
            return true;
        }
    };

    public static LicenseType fromValue(byte value) throws IllegalArgumentException {
        // Checks the range before indexing, so 3 or -1 throws IllegalArgumentException instead of
        // ArrayIndexOutOfBoundsException. Reordering the constants changes which byte means which
        // type.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unrecognized license type " + value);
        }
        return values()[value];
    }

    @Override
    public boolean isReturnable() {
        return false;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

    /**
     * Not part of ILicenseType; only UNLOCKED overrides it.
     */
    public boolean isUnlocked() {
        return false;
    }

    @Override
    public boolean isSynchronizable() {
        return false;
    }

    @Override
    public boolean isEvaluation() {
        return false;
    }

    @Override
    public boolean isStorableMultipleTimes() {
        return true;
    }
}
