/*
 * Wraps another service-status check and remembers when it last reported the service available,
 * answering true without asking it again until the timeout has passed. Unavailable answers are
 * never remembered, so each call after expiry queries the wrapped status again.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.service.api.ILicenseServiceStatus;
import com.telletix.licensing.gen3.util.TimeProvider;

public class LicenseServiceStatusCache implements ILicenseServiceStatus {

    private final ILicenseServiceStatus _licenseServiceStatus;

    private long _lastAvailableTime;

    private int _cacheExpirationTimeout;

    public LicenseServiceStatusCache(ILicenseServiceStatus licenseServiceStatus, int cacheExpirationTimeout) {
        if(licenseServiceStatus == null) {
            throw new IllegalArgumentException("The licenseServiceStatus cannot be null");
        }

        if(cacheExpirationTimeout < 0) {
            throw new IllegalArgumentException("The cache expiration timeout cannot be lower than zero");
        }

        this._licenseServiceStatus = licenseServiceStatus;
        this._cacheExpirationTimeout = cacheExpirationTimeout;
    }

    /**
     * Synchronized so the expiry check, the delegate call and the timestamp update happen as one
     * step per caller.
     */
    public synchronized boolean isServiceAvailable() {
        boolean available = !this.isCacheExpired();
        if (!available){
            available = this._licenseServiceStatus.isServiceAvailable();
            // Only a positive answer refreshes the timestamp.
            if (available) {
                _lastAvailableTime = TimeProvider.getCurrentTime();
            }
        }

        return available;
    }

    private boolean isCacheExpired() {
        return TimeProvider.getCurrentTime() > this.getCacheExpirationTime();
    }

    /**
     * For example, last available at 1000 with timeout 500 stays cached through 1500; at 1501 the
     * delegate is asked again.
     */
    private long getCacheExpirationTime() {
        return this._lastAvailableTime + this._cacheExpirationTimeout;
    }
}
