package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.entity.LicenseFile;
import com.telletix.licensing.gen3.entity.ProductInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Per-product store of the active license, a separate evaluation license, their install dates, the
 * last sync time and the product info. It uses the keys license_file, install_date,
 * eval_license_file, eval_install_date, product_version, rtm_date and last_sync_time. Each
 * instance has its own lock.
 */
public abstract class AbstractStoredLicenseManager implements IStoredLicense {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractStoredLicenseManager.class);

    private static final String ERR_LICENSE_VALIDATION = "Validation of the license failed; please contact the TelleTix support for help";
    private static final String
            ERR_PRODUCT_INFO_VALIDATION = "Validation of the product info failed; please contact the TelleTix support for help";

    private final ReadWriteManager _lock = new ReadWriteManager();

    private final String _productKey;

    public AbstractStoredLicenseManager(String productKey) {
        _productKey = productKey;
    }

    /**
     * The install date and the last sync time are both set to now(). If the same license text,
     * ignoring case, is already stored, the old install date is kept.
     */
    @Override
    public final void storeLicenseDetails(String license, ProductInfo productInfo) throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: storeLicenseDetails ", license, productInfo);

        if ((license == null) || (license.isEmpty())) {
            throw new IllegalArgumentException(ERR_LICENSE_VALIDATION);
        }

        if (productInfo == null) {
            throw new IllegalArgumentException(ERR_PRODUCT_INFO_VALIDATION);
        }

        try {
            _lock.writeLock();

            storeLicense(license, productInfo);

            assert _lock.isWriteLocked();
        } finally {
            _lock.writeUnlock();
        }
    }

    /**
     * The order matters. First the evaluation copy is saved. Then the evaluation install date is
     * set if none exists, and the product info is saved. The evaluation license becomes active
     * only if no license is active or the active one is itself an evaluation, so an installed full
     * license is never replaced here.
     */
    @Override
    public void storeEvaluationLicense(String license, ProductInfo productInfo) throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: storeEvaluationLicense ", license, productInfo);

        if ((license == null) || (license.isEmpty())) {
            throw new IllegalArgumentException(ERR_LICENSE_VALIDATION);
        }

        if (productInfo == null) {
            throw new IllegalArgumentException(ERR_PRODUCT_INFO_VALIDATION);
        }

        try {
            _lock.writeLock();

            // store this evaluation license
            storeEvalLicenseFile(license);
            // check if there is any eval license installed already
            if (!isEvalInstallDateStored()) {
                // there is no eval license installed so store the installation date for it
                initEvalInstallDate();
            }

            // store the product info for this product
            storeProductInfo(productInfo);

            // check if there is any license (default or eval) installed already
            if (!isLicenseStored() || isCurrentLicenseEvaluation()) {
                // there is no license (default or eval) installed or the current stored license is the evaluation one
                // so use it as the license for the product
                storeLicenseFile(license);
                // The active install date is copied from the evaluation install date, not taken
                // from now(). Repeated evaluation installs therefore keep the first start date.
                storeInstallDate(getEvalInstallDate());
            }
            commit();

            assert _lock.isWriteLocked();
        } finally {
            _lock.writeUnlock();
        }
    }

    /**
     * The evaluation period starts at any earlier install. For example, a stored install_date of
     * 1000 gives eval_install_date 1000; with none stored, now() is used.
     */
    private void initEvalInstallDate() {
        assert _lock.isWriteLocked();

        if (isInstallDateStored()) {
            // the product is already installed -> reuse this installation date
            setEvalInstallDate(getInstallDate());
        } else {
            // there is no installed licensed product -> use the current timestamp as the evaluation installation date
            setEvalInstallDate(now());
        }
    }

    /**
     * A stored license that cannot be parsed counts as non-evaluation. remove() would then clear
     * it, and storeEvaluationLicense would not replace it.
     */
    private boolean isCurrentLicenseEvaluation() {
        assert _lock.isLocked();
        assert isLicenseStored();

        LicenseFile licenseFile = getLicenseFile();
        assert licenseFile != null;
        return licenseFile.isParsable() && licenseFile.isEvaluation();
    }

    private LicenseFile getLicenseFile() {
        assert _lock.isLocked();
        assert isLicenseStored();

        LicenseFile licenseFile = LicenseFile.getInstance(getStoredLicenseFile());
        assert licenseFile != null;
        return licenseFile;
    }

    /**
     * installDate must be 0 or more. It is stored as given and not checked against the license
     * content.
     */
    @Override
    public final void storeLicenseDetails(String license, ProductInfo productInfo,
                                          long installDate) throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: storeLicenseDetails ", license, productInfo, installDate);

        if ((license == null) || (license.isEmpty())) {
            throw new IllegalArgumentException(ERR_LICENSE_VALIDATION);
        }

        if (productInfo == null) {
            throw new IllegalArgumentException(ERR_PRODUCT_INFO_VALIDATION);
        }

        if (installDate < 0) {
            throw new IllegalArgumentException("Validation of the installation date failed; "
                    + "please contact the TelleTix support for help");
        }

        try {
            _lock.writeLock();

            storeLicense(license, productInfo, installDate);

            assert _lock.isWriteLocked();
        } finally {
            _lock.writeUnlock();
        }
    }

    private void storeLicense(String license, ProductInfo productInfo) throws LocalStoreException {
        assert _lock.isWriteLocked();

        // set the installation date as the current timestamp
        storeLicense(license, productInfo, now());
    }

    /**
     * Protected, so a subclass can supply a fixed clock for the install and sync times.
     */
    protected long now() {
        return System.currentTimeMillis();
    }

    /**
     * The license comparison ignores case. A license that differs only in letter case keeps both
     * the old text and the old install date.
     */
    private void storeLicense(String license, ProductInfo productInfo, long installDate) throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: storeLicenseDetails ", license, productInfo, installDate);

        assert _lock.isWriteLocked();
        assert license != null;
        assert !license.isEmpty();
        assert productInfo != null;
        assert installDate >= 0;

        // check if the new license is the same as the one stored already
        if (!license.equalsIgnoreCase(getStoredLicenseFile())) {
            // the license is not the same so store it
            storeLicenseFile(license);
            // the license file is not parsed here, the given date is stored as the install date as is
            storeInstallDate(installDate);
        }

        // the install date is used as the time of the last successful synchronization
        setProductVersion(productInfo.getProductVersion());
        setProductBuildDate(productInfo.getBuildDate());
        storeProductInfo(productInfo);
        // The last sync time always equals the installDate passed in. For example, an explicit
        // install date of 0 also records a last sync of 0.
        storeLastSyncTime(installDate);
        commit();
        LOG.debug("License details for product " + _productKey + " was successfuly stored");
    }

    private void storeProductInfo(ProductInfo productInfo) {
        assert _lock.isWriteLocked();
        assert productInfo != null;
        setProductVersion(productInfo.getProductVersion());
        setProductBuildDate(productInfo.getBuildDate());
    }

    /**
     * Throws LicenseNotFoundException when license_file is missing or empty. Negative stored
     * numbers come back as 0, and a missing or malformed version comes back as
     * ProductVersion.DEFAULT.
     */
    @Override
    public StoredLicenseInfo getStoredLicenseInfo() throws LicenseNotFoundException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: getStoredLicenseInfo ");

        try {
            _lock.readLock();

            if (!isLicenseStored()) {
                // there is no license stored for this product ...
                // throw exception to indicate this
                throw new LicenseNotFoundException("The requested license for product: "
                        + "'" + _productKey + "' is not found in the local store; "
                        + "please contact the TelleTix support for help");
            }

            StoredLicenseInfo storedInfo = loadStoredInfo();
            LOG.debug("License stored data for product " + _productKey + " was successfuly loaded; "
                    + "contains: " + storedInfo.toString());

            assert _lock.isReadLocked();

            return storedInfo;
        } finally {
            _lock.readUnlock();
        }
    }

    private StoredLicenseInfo loadStoredInfo() {
        assert _lock.isLocked();
        assert isLicenseStored();
        return new StoredLicenseInfo.BUILDER().setInstallDate(getInstallDate())
                                              .setLastSyncTime(getLastSyncTime())
                                              .setLicenseFile(getStoredLicenseFile())
                                              .setProductBuildTime(getProductBuildDate())
                                              .setProductVersion(getProductVersion())
                                              .build();
    }

    /**
     * Only negative values are rejected; 0 is accepted and stored.
     */
    @Override
    public void setLastSyncTime(long lastSyncTime) throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: setLastSyncTime ", lastSyncTime);

        if (lastSyncTime < 0) {
            throw new IllegalArgumentException("Validation of the last synchronization time failed; "
                    + "please contact the TelleTix support for help");
        }

        try {
            _lock.writeLock();

            storeLastSyncTime(lastSyncTime);
            commit();
            LOG.debug("Last license synchronization for product " + _productKey + " was successfuly updated");

            assert _lock.isWriteLocked();
        } finally {
            _lock.writeUnlock();
        }
    }

    private void storeLastSyncTime(long lastSyncTime) {
        assert _lock.isWriteLocked();
        storeValue("last_sync_time", lastSyncTime);
    }

    private long getLastSyncTime() {
        assert _lock.isLocked();
        return getValidStoredLong("last_sync_time");
    }

    /**
     * When an evaluation copy exists it becomes active again, with its own install date. Otherwise
     * only a non-evaluation active license is cleared. An active evaluation license with no
     * evaluation copy stays in place.
     */
    @Override
    public void remove() throws LocalStoreException {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: remove()");

        try {
            _lock.writeLock();

            if (isEvaluationLicenseStored()) {
                // evaluation license is stored -> revert back to it
                // -> replace the current license (converted or eval) by the stored eval one
                storeLicenseFile(getEvalLicenseFile());
                storeInstallDate(getEvalInstallDate());
                // the eval license file and the eval install date are kept
            } else if (isLicenseStored() && !isCurrentLicenseEvaluation()) {
                // there is a non-evaluation license -> remove it
                removeLicenseFile();
            }

            // other stored values (eg. product version) are left untouched

            commit();

            assert _lock.isWriteLocked();
        } finally {
            _lock.writeUnlock();
        }

        LOG.debug("License for product " + _productKey + " was successfuly removed");
    }

    @Override
    public boolean isLicenseFileStored() {
        LOG.debug("Product: " + _productKey + "; "
                + "invokes: isLicenseFileStored()");

        try {
            _lock.readLock();

            final StringBuilder statusMessage = new StringBuilder(100);
            statusMessage.append("The license is ");
            if (!isLicenseStored()) {
                statusMessage.append("not ");
            }
            statusMessage.append("stored for the product: ").append(_productKey);
            LOG.debug(statusMessage.toString());

            boolean stored = isLicenseStored();

            assert _lock.isReadLocked();

            return stored;
        } finally {
            _lock.readUnlock();
        }
    }

    /**
     * An empty string counts as absent. This is how removeLicenseFile marks a removed license.
     */
    private boolean isLicenseStored() {
        assert _lock.isLocked();
        return (getStoredLicenseFile() != null) && !getStoredLicenseFile().isEmpty();
    }

    private void storeLicenseFile(String licenseFile) {
        assert _lock.isWriteLocked();
        assert licenseFile != null : "licenseFile cannot be a null!";
        assert !licenseFile.isEmpty() : "licenseFile cannot be empty!";
        storeValue("license_file", licenseFile);
    }

    /**
     * This writes "" rather than deleting the key, and isLicenseStored treats "" as no license.
     */
    private void removeLicenseFile() {
        assert _lock.isWriteLocked();
        storeValue("license_file", "");
    }

    private String getStoredLicenseFile() {
        assert _lock.isLocked();
        return getStoredString("license_file");
    }

    private void storeInstallDate(long installDate) {
        assert _lock.isWriteLocked();
        assert installDate >= 0 : "installDate cannot be lesser than 0!";
        storeValue("install_date", installDate);
    }

    /**
     * 0 is also what getValidStoredLong returns for negative values, so 0 and anything clamped to
     * it read as not installed.
     */
    private boolean isInstallDateStored() {
        assert _lock.isLocked();
        // install date here is valid only if it is greater than 0
        return getInstallDate() > 0;
    }

    private long getInstallDate() {
        assert _lock.isLocked();
        return getValidStoredLong("install_date");
    }

    private void setProductBuildDate(long buildTime) {
        assert _lock.isWriteLocked();
        assert buildTime >= 0 : "buildTime cannot be lesser than 0!";
        storeValue("rtm_date", buildTime);
    }

    private long getProductBuildDate() {
        assert _lock.isLocked();
        return getValidStoredLong("rtm_date");
    }

    private void setProductVersion(ProductVersion productVersion) {
        assert _lock.isWriteLocked();
        assert productVersion != null : "productVersion cannot be a null!";
        storeValue("product_version", productVersion.displayProductVersion());
    }

    /**
     * Never throws for bad data. A missing, empty or unparsable stored version yields
     * ProductVersion.DEFAULT.
     */
    private ProductVersion getProductVersion() {
        assert _lock.isLocked();
        ProductVersion productVersion;
        final String productDisplayVersion = getStoredString("product_version");
        if ((productDisplayVersion == null) || productDisplayVersion.isEmpty()) {
            LOG.debug("The local store doesn't contain any product version; "
                    + "returning default product version");
            productVersion = ProductVersion.DEFAULT;
        } else {
            try {
                productVersion = ProductVersion.getProductVersion(productDisplayVersion);
            } catch (IllegalArgumentException e) {
                LOG.debug("The local store contains malformed product version; "
                        + "returning default product version", productDisplayVersion);
                productVersion = ProductVersion.DEFAULT;

            }
        }
        return productVersion;
    }

    private boolean isEvaluationLicenseStored() {
        assert _lock.isLocked();
        return (getEvalLicenseFile() != null) && !getEvalLicenseFile().isEmpty();
    }

    private void storeEvalLicenseFile(String licenseFile) {
        assert _lock.isWriteLocked();
        assert licenseFile != null : "licenseFile cannot be a null!";
        assert !licenseFile.isEmpty() : "licenseFile cannot be empty!";
        storeValue("eval_license_file", licenseFile);
    }

    private String getEvalLicenseFile() {
        assert _lock.isLocked();
        return getStoredString("eval_license_file");
    }

    private void setEvalInstallDate(long installDate) {
        assert _lock.isWriteLocked();
        assert installDate >= 0 : "installDate cannot be lesser than 0!";
        storeValue("eval_install_date", installDate);
    }

    private boolean isEvalInstallDateStored() {
        assert _lock.isLocked();
        // install date here is valid only if it is greater than 0
        return getEvalInstallDate() > 0;
    }

    private long getEvalInstallDate() {
        assert _lock.isLocked();
        return getValidStoredLong("eval_install_date");
    }

    /**
     * Gets the stored <code>String</code> value for the given <code>valueName</code>.
     *
     * @param valueName
     *         The name of the value to be get.
     *
     * @return The stored <code>String</code> value for the given <code>valueName</code> . If there is no stored value
     * under the given <code>valueName</code> key then <code>null</code> is returned.
     */
    protected abstract String getStoredString(String valueName);

    /**
     * Stores the <code>value</code> under the given <code>valueName</code> key.
     *
     * @param valueName
     *         The name of the value to be stored.
     * @param value
     *         The value to be stored.
     */
    protected abstract void storeValue(String valueName, String value);

    private long getValidStoredLong(String valueName) {
        assert _lock.isLocked();
        long storedValue = getStoredLong(valueName);
        // Negative values are clamped to 0, so for example -5 reads as 0. The date checks require
        // a value above 0, so such data reads as not stored.
        if (storedValue < 0) {
            // the local store contains some malformed data probably;
            // -> use the default value 0
            LOG.debug("The local store contains malformed stored value (" + storedValue + ") for '" + valueName + "'; "
                    + "returning default 0");
            storedValue = 0;
        }
        return storedValue;
    }

    /**
     * Gets the stored <code>long</code> value for the given <code>valueName</code>.
     *
     * @param valueName
     *         The name of the value to be get.
     *
     * @return The stored <code>long</code> value for the given <code>valueName</code>.
     */
    protected abstract long getStoredLong(String valueName);

    /**
     * Stores the <code>value</code> under the given <code>valueName</code> key.
     *
     * @param valueName
     *         The name of the value to be stored.
     * @param value
     *         The value to be stored.
     */
    protected abstract void storeValue(String valueName, long value);

    /**
     * Called only under the write lock, so the writes made in that locked section are flushed
     * together.
     */
    private void commit() throws LocalStoreException {
        assert _lock.isWriteLocked();
        flush();
    }

    protected abstract void flush() throws LocalStoreException;
}
