package com.telletix.licensing.gen3.api;

/**
 * Callbacks of a product's license synchronization.
 */
public interface ILicenseSynchronizationListener {

    /**
     * Called when a newer license is available; returns whether it may replace the existing one.
     */
    boolean handleNewLicenseIsAvailable(ILicense existingLicense, ILicense newLicense);

    void handleLicenseSynchronizationCompleted(boolean isNewLicenseAvailable);

    void handleLicenseSyncFailed(Throwable reasonForLicenseSyncFailed);
}
