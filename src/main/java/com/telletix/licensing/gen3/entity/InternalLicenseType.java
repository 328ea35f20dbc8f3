package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ILicenseType;

enum InternalLicenseType implements ILicenseType {

    TEMP {
        @Override
        public boolean isSynchronizable() {
            return true;
        }
        @Override
        public boolean isStorableMultipleTimes() {
            return false;
        }
    },
    DEACTIVATION;

    @Override
    public boolean isReturnable() {
        return false;
    }

    @Override
    public boolean isDeletable() {
        return true;
    }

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
