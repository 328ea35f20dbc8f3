/*
 * Keeps the machine ID, the customer contact and per-product license handles in a backing store
 * that subclasses supply through string and byte getters and setters, a product-key listing and
 * flush. Public methods take the shared ReadWriteManager lock: the write lock for changes and the
 * read lock for lookups. Private helpers assert that the lock is already held, so they may only be
 * called from inside those methods. Each change ends with commit, which calls flush. License
 * handles are created lazily through createInstance and cached in a concurrent map that is
 * accessed without the lock.
 */
package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractLocalStoreManager implements ILocalStoreManager {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractLocalStoreManager.class);
    /**
     * The cache maps each product key to one handle. It is a ConcurrentHashMap, so the lock does
     * not guard it.
     */
    private ConcurrentMap<String, IStoredLicense> _storedLicences = new ConcurrentHashMap<>();
    /**
     * This lock guards the values in the backing store, not the license cache.
     */
    private final ReadWriteManager _lock = new ReadWriteManager();

    @Override
    public UniqueMachineId storeMachineIdIfAbsent(UniqueMachineId machineId) throws LocalStoreException {
        LOG.debug("invokes: storeNodeId", machineId);

        if (machineId == null) {
            throw new IllegalArgumentException("Validation of the node id on TelleTix license failed; please contact TelleTix support for help");
        }

        try {
            _lock.writeLock();

            if (isMachineIdStored()) {
                LOG.debug("The machine ID is already stored", machineId);
                // This can throw IllegalStateException if the stored bytes fail
                // UniqueMachineId.isValid.
                return loadMachineId();
            }

            storeMachineId(machineId);
            // Without this flush the ID would stay only in the subclass's unflushed state.
            commit();
            LOG.info("The node ID was successfully stored");
            return null;
        } finally {
            _lock.writeUnlock();
        }
    }

    private void storeMachineId(UniqueMachineId machineId) {
        assert this._lock.isWriteLocked();
        assert machineId != null;
        this.storeBytes("node_id", machineId.getNodeId());
    }

    @Override
    public UniqueMachineId getMachineId() {
        try {
            _lock.readLock();

            // When nothing is stored, this logs a warning and returns null instead of throwing.
            if (isMachineIdStored()) {
                UniqueMachineId machineId = loadMachineId();
                LOG.debug("The stored unique machine ID is " + machineId);
                return machineId;
            }

            LOG.warn("The unique machine ID is not found in local store");
            return null;
        } finally {
            _lock.readUnlock();
        }
    }

    private UniqueMachineId loadMachineId() {
        assert this._lock.isLocked();
        assert isMachineIdStored();
        // The raw bytes are read once for the check and again for building the instance, so both
        // reads must happen under the same lock.
        if (!UniqueMachineId.isValid(getStoredNodeId())) {
            throw new IllegalStateException(invalidMachineId());
        } else {
            return UniqueMachineId.getInstance(getStoredNodeId());
        }
    }

    /**
     * Presence depends only on getStoredBytes returning null for a missing key; an empty array
     * counts as stored and is then judged by isValid.
     */
    private boolean isMachineIdStored() {
        assert this._lock.isLocked();
        return getStoredNodeId() != null;
    }

    private byte[] getStoredNodeId() {
        assert this._lock.isLocked();
        return getStoredBytes("node_id");
    }

    private String invalidMachineId() {
        assert this._lock.isLocked();
        return "Stored unique machine ID is not valid. " + UniqueMachineId.toInvalidMessage(getStoredNodeId());
    }

    @Override
    public CustomerContact getCustomerContact() {
        LOG.debug("invokes: getCustomerContact");

        try {
            _lock.readLock();

            // A contact is always built, even if no field was ever stored, because each field
            // first goes through getValidStoredString.
            CustomerContact customerContact = loadCustomerContact();
            LOG.debug("The customer contact was successfully loaded", customerContact);
            return customerContact;
        } finally {
            _lock.readUnlock();
        }
    }

    private CustomerContact loadCustomerContact() {
        assert this._lock.isLocked();
        return new CustomerContact.BUILDER()
                .setCompanyName(getCustomerCompanyName())
                .setEmailAddress(getContactEmail())
                .setName(getContactName())
                .setPhoneNumber(getContactPhoneNumber())
                .build();
    }

    @Override
    public void storeCustomerContact(CustomerContact customerContact) throws LocalStoreException {
        LOG.debug("invokes: storeCustomerContact ", customerContact);

        if (customerContact == null) {
            throw new IllegalArgumentException("Validation of the customer contact on the TelleTix license failed; please contact the TelleTix support for help");
        }

        try {
            _lock.writeLock();

            // The four fields are written one after another and then flushed once by commit. If
            // flush throws, the values already set are not rolled back here.
            setContactEmail(customerContact.getEmailAddress());
            setContactName(customerContact.getName());
            setContactPhoneNumber(customerContact.getPhoneNumber());
            setCustomerCompanyName(customerContact.getCompanyName());
            commit();
            LOG.debug("The customer contact was successfully stored");
        } finally {
            _lock.writeUnlock();
        }
    }

    @Override
    public List<String> getStoredProductKeys() throws LocalStoreException {
        LOG.debug("invokes: getStoredProductKeys ");

        final List<String> childrenNames;
        try {
            _lock.readLock();

            childrenNames = getAllStoredProductKeys();
        } finally {
            _lock.readUnlock();
        }

        final List<String> storedProductKeys = new ArrayList<>(childrenNames.size());
        for (String productKey : childrenNames) {
            // Each check goes through getStoredLicense, so listing keys also creates and caches a
            // handle for any key not yet seen.
            if (getStoredLicense(productKey).isLicenseFileStored()) {
                storedProductKeys.add(productKey);
            }
        }

        final List<String> unmodifiableProductKeys = Collections.unmodifiableList(storedProductKeys);
        LOG.debug("The stored product keys was successfully loaded ", unmodifiableProductKeys);
        return unmodifiableProductKeys;
    }

    @Override
    public final IStoredLicense getStoredLicense(String productKey) {
        if ((productKey == null) || (productKey.isEmpty())) {
            throw new IllegalArgumentException("Invalid product key");
        }

        IStoredLicense storedLicense;
        // get current
        IStoredLicense currentLicense = _storedLicences.get(productKey);

        if (currentLicense == null) {
            // create an instance
            IStoredLicense newLicense = createInstance(productKey);
            // try to put the new instance only if there isn't some other implementation for the same product key
            currentLicense = _storedLicences.putIfAbsent(productKey, newLicense);
            if (currentLicense == null) {
                // attempt to register this instance was successful so return it
                // otherwise another thread was faster -> use the current one
                storedLicense = newLicense;
            } else {
                storedLicense = currentLicense;
            }
        } else {
            storedLicense = currentLicense;
        }

        return storedLicense;
    }

    /**
     * The returned view is read-only but backed by the live cache, so later additions show up in
     * it.
     */
    protected final Map<String, IStoredLicense> getStoredLicenses() {
        return Collections.unmodifiableMap(_storedLicences);
    }

    /**
     * This only removes map entries; handles already returned to callers keep working, and the
     * next getStoredLicense call creates fresh ones.
     */
    protected final void clearStoredLicenseCache() {
        this._storedLicences.clear();
    }

    /**
     * This is called without any lock and possibly more than once for the same key, so
     * implementations should not rely on being called only once.
     */
    protected abstract IStoredLicense createInstance(String productKey);

    /**
     * Each contact field lives under its own demographics key. Getters need either lock; setters
     * need the write lock.
     */
    private String getContactName() {
        assert this._lock.isLocked();
        return getValidStoredString("demographics_name");
    }

    private void setContactName(String contactName) {
        assert this._lock.isWriteLocked();
        assert contactName != null : "contactName cannot be a null!";
        storeValue("demographics_name", contactName);
    }

    private String getContactEmail() {
        assert this._lock.isLocked();
        return getValidStoredString("demographics_email");
    }

    private void setContactEmail(String contactEmail) {
        assert this._lock.isWriteLocked();
        assert contactEmail != null : "contactEmail cannot be a null!";
        storeValue("demographics_email", contactEmail);
    }

    private String getContactPhoneNumber() {
        assert this._lock.isLocked();
        return getValidStoredString("demographics_phone");
    }

    private void setContactPhoneNumber(String phoneNumber) {
        assert this._lock.isWriteLocked();
        assert phoneNumber != null : "phoneNumber cannot be a null!";
        storeValue("demographics_phone", phoneNumber);
    }

    private String getCustomerCompanyName() {
        assert this._lock.isLocked();
        return getValidStoredString("demographics_company");
    }

    private void setCustomerCompanyName(String customerCompanyName) {
        assert this._lock.isWriteLocked();
        assert customerCompanyName != null : "customerCompanyName cannot be a null!";
        storeValue("demographics_company", customerCompanyName);
    }

    /**
     * Every contact getter routes the raw stored string through
     * LicensingCommonUtils.decorateNullValue before it reaches the contact builder.
     */
    private String getValidStoredString(String valueName) {
        assert _lock.isLocked();
        return LicensingCommonUtils.decorateNullValue(getStoredString(valueName));
    }

    protected abstract String getStoredString(String valueName);

    protected abstract void storeValue(String valueName, String value);

    /**
     * Implementations must return null for a missing key, because isMachineIdStored treats any
     * non-null result as a stored ID.
     */
    protected abstract byte[] getStoredBytes(String valueName);

    protected abstract void storeBytes(String valueName, byte[] value);

    /**
     * This is called under the read lock from getStoredProductKeys, and its LocalStoreException
     * propagates to that caller.
     */
    protected abstract List<String> getAllStoredProductKeys() throws LocalStoreException;

    /**
     * Commit is only legal under the write lock, which keeps a flush from running while readers
     * hold the store.
     */
    private void commit() throws LocalStoreException {
        assert this._lock.isWriteLocked();
        flush();
    }

    protected abstract void flush() throws LocalStoreException;
}
