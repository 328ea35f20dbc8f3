/*
 * Fallback synchronization listener that only writes debug log messages: it reports whether
 * synchronization found a new license, logs both licenses when one arrives and accepts it, and
 * logs the cause when synchronization fails.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides default callback handling of operations performed during the license synchronization process.
 */
class DefaultSyncListener implements ILicenseSynchronizationListener {

    private static final Logger LOG = LoggerFactory.getLogger(DefaultSyncListener.class);

    /** {@inheritDoc} */
    @Override
    public void handleLicenseSynchronizationCompleted(boolean isNewLicenseAvailable) {
        if (isNewLicenseAvailable) {
            LOG.debug("New license is available");
        } else {
            LOG.debug("New license is not available");
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean handleNewLicenseIsAvailable(ILicense existingLicense, ILicense newLicense) {
        LOG.debug("New license is available; existing license: " + existingLicense + "; new license: " + newLicense);
        // Always returns true after logging, whatever the two licenses are.
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void handleLicenseSyncFailed(Throwable reasonForLicenseSyncFailed) {
        // The throwable is passed as the last logger argument, so SLF4J logs its stack trace
        // instead of formatting it into the message.
        LOG.debug("synchronization failed ", reasonForLicenseSyncFailed);
    }

}
