package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManager;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManagerFactory;
import com.telletix.licensing.gen3.localstore.impl.LocalStoreManager;

import java.util.prefs.Preferences;

/**
 * Instances local store managers.
 *
 */
class LocalStoreManagerFactory implements ILocalStoreManagerFactory {

    private static final byte LICENSING_VERSION = 2;

    /**
     * Creates a new factory instance.
     *
     * @return a new {@code LocalStoreManagerFactory}
     */
    public static LocalStoreManagerFactory getInstance() {
        // Every call builds a new factory with its own store manager over the same system
        // preferences node.
        return new LocalStoreManagerFactory();
    }

    private final ILocalStoreManager _localStoreManager;

    private LocalStoreManagerFactory() {
        _localStoreManager = create();
    }

    public UniqueMachineId initMachineId() throws LocalStoreException {
        // A fresh id is always generated, but a previously stored one takes precedence. This keeps
        // the machine id stable across calls.
        UniqueMachineId newMachineId = UniqueMachineId.getInstance(LICENSING_VERSION);
        // next, store the newly generated instance
        UniqueMachineId storedMachineId = getLocalStoreManager().storeMachineIdIfAbsent(newMachineId);
        // the machine id will be a non-null value if the preferences already contain a machine id
        if (storedMachineId == null) {
            // A null result means the new id was the one stored.
            return newMachineId;
        } else {
            return storedMachineId;
        }
    }

    @Override
    public ILocalStoreManager getLocalStoreManager() {
        return _localStoreManager;
    }

    private ILocalStoreManager create() {
        return LocalStoreManager.getInstance(getLicensingRootNode());
    }

    private Preferences getLicensingRootNode() {
        // Uses the system (machine-wide) preferences tree, not the per-user tree.
        return Preferences.systemRoot().node(LicensingConstants.PREFS_PREFIX);
    }

}
