/*
 * Keeps a single store object in memory and hands it out for both loading and updating, without
 * reading or writing any file. Updates run the caller's updater directly against that held store
 * and then stamp the modification time, which callers can poll to see whether the store changed.
 */
package com.telletix.licensing.gen3.localstore.persister.impl;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStorePersister;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStoreUpdater;
import com.telletix.licensing.gen3.localstore.persister.api.PersisterWriteMode;
import com.telletix.licensing.gen3.util.TimeProvider;

public class SimplePersister implements ILocalStorePersister {
    private final ILocalStore _localStore;
    /**
     * Set at construction so that a time is reported even before the first update.
     */
    private long _lastModificationTime;

    public SimplePersister(ILocalStore localStore) {
        _localStore = localStore;
        _lastModificationTime = TimeProvider.getCurrentTime();
    }

    public ILocalStore load() throws LocalStoreException {
        return _localStore;
    }

    public ILocalStore update(ILocalStoreUpdater localStoreUpdater)
            throws LocalStoreException {

        return update(localStoreUpdater, PersisterWriteMode.ALL);
    }

    @Override
    public ILocalStore update(ILocalStoreUpdater localStoreUpdater,
            PersisterWriteMode writeMode) throws LocalStoreException {

        if (localStoreUpdater == null) {
            throw new IllegalArgumentException("The store updater cannot be null");
        }

        localStoreUpdater.update(_localStore);
        // Stamped only after the updater returns, so if the updater throws, the time stays
        // unchanged. The write mode is not consulted here.
        _lastModificationTime = TimeProvider.getCurrentTime();

        return _localStore;
    }

    public long getLastModificationTime() throws LocalStoreException {
        return _lastModificationTime;
    }
}
