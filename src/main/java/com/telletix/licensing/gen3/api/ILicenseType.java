package com.telletix.licensing.gen3.api;

/**
 * What a kind of license allows.
 */
public interface ILicenseType {

    boolean isReturnable();

    boolean isDeletable();

    boolean isSynchronizable();

    boolean isEvaluation();

    boolean isStorableMultipleTimes();
}
