package com.telletix.licensing.gen3.localstore.impl;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.localstore.api.AbstractStoredLicenseManager;
import com.telletix.licensing.gen3.localstore.api.IStoredLicense;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class represents a manager to handle the product license stored in the
 * local store.
 *
 */
public final class StoredLicenseManager extends AbstractStoredLicenseManager {

    /**
     * Gets manager which allows to handle product license stored in the local
     * store.
     *
     * @param licenseRoot The local store node with product's license and
     * related information.
     * @param productKey The product code.
     * @return The manager of the product license stored in the local store.
     */
    public static IStoredLicense getInstance(Preferences licenseRoot,
            String productKey) {
        // A null node is rejected here, and the product key is checked by ValidationUtils, before
        // anything is built.
        if (licenseRoot == null) {
            throw new IllegalArgumentException("Validation of the product " +
                    "store on the TelleTix license failed; please contact " +
                    "the TelleTix support for help");
        }

        ValidationUtils.validateProductKey(productKey);

        return new StoredLicenseManager(licenseRoot, productKey);
    }

    /**
     * Only the path is kept and it is resolved again under the system root on each access, as in
     * LocalStoreManager.
     */
    private final String _licenseRoot;

    private StoredLicenseManager(Preferences licenseRoot, String productKey) {
        super(productKey);

        assert licenseRoot != null;

        _licenseRoot = licenseRoot.absolutePath();
    }

    @Override
    protected void flush() throws LocalStoreException {
        try {
            // Flushes only this product's node and its descendants, not the root node's own
            // values.
            getLicenseRoot().flush();
        } catch (BackingStoreException exception) {
            throw new LocalStoreException("Storing of license to local store " +
                    "on TelleTix license failed; please contact TelleTix " +
                    "support for help", exception);
        }
    }

    @Override
    protected String getStoredString(String valueName) {
        // A missing value reads as an empty string, never null.
        return getLicenseRoot().get(valueName, "");
    }

    @Override
    protected void storeValue(String valueName, String value) {
        getLicenseRoot().put(valueName, value);
    }

    @Override
    protected long getStoredLong(String valueName) {
        // A missing or unparseable value reads as 0, so an unset time cannot be told apart from a
        // stored 0.
        return getLicenseRoot().getLong(valueName, 0);
    }

    @Override
    protected void storeValue(String valueName, long value) {
        getLicenseRoot().putLong(valueName, value);
    }

    private Preferences getLicenseRoot() {
        return Preferences.systemRoot().node(_licenseRoot);
    }
}
