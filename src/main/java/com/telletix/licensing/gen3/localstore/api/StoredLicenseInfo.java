/*
 * Holds an immutable snapshot of a stored license: the license XML, install date, product build
 * time, product version and last sync time. The static factory getStoredLicenseInfo is the only
 * path to an instance, and it checks each value before calling the private constructor, so every
 * instance has a non-empty license file, a non-null version and no negative times. BUILDER is a
 * mutable route to the same factory, and getBuilder seeds one from an existing instance so a
 * caller can change one value, such as the last sync time, and build a new validated copy.
 */
package com.telletix.licensing.gen3.localstore.api;

import com.telletix.licensing.gen3.api.ProductVersion;

/**
 * This class represents information about the product license stored in the
 * local store.
 *
 */
public final class StoredLicenseInfo {

    /**
     * Gets information about the stored license.
     *
     * @param licenseFile The content of the product license file in XML format.
     * @param installDate The product install date.
     * @param productBuildTime The product build time.
     * @param productVersion The build package version
     * @param lastSyncTime The last synchronization time.
     * @return The information about the stored license.
     * @throws IllegalArgumentException if the specified {@code licenseFile} is
     * {@code null} or empty, if the specified {@code installDate} is negative,
     * if the specified {@code productBuildTime} is negative, if the specified
     * {@code productVersion} is {@code null}, if the specified
     * {@code lastSyncTime} is negative.
     */
    public static StoredLicenseInfo getStoredLicenseInfo(String licenseFile,
            long installDate, long productBuildTime, ProductVersion productVersion,
            long lastSyncTime) {

        // The checks run in the order below, and the first one that fails decides the message;
        // zero passes for all three times, since only negative values are rejected.
        if (licenseFile == null || licenseFile.isEmpty()) {
            throw new IllegalArgumentException("Validation of the TelleTix " + "license failed, because the license " + "is not found; please contact the TelleTix " + "support for help");
        }

        if (installDate < 0) {
            throw new IllegalArgumentException("Validation of the license " + "installation date failed; please " + "contact the TelleTix support for help");
        }

        if (productBuildTime < 0) {
            throw new IllegalArgumentException("Validation of the product " +
                    "installation date failed; please contact the TelleTix support for help");
        }

        if (productVersion == null) {
            throw new IllegalArgumentException("Validation of the product " +
                    "version failed; please contact the TelleTix support for help");
        }

        if (lastSyncTime < 0) {
            throw new IllegalArgumentException("Validation of the last " +
                    "synchronization date failed; please contact the TelleTix support for help");
        }

        return new StoredLicenseInfo(licenseFile, installDate, productBuildTime,
                productVersion, lastSyncTime);
    }

    /**
     * This class represents a builder for {@link StoredLicenseInfo}.
     *
     */
    public static class BUILDER {

        /**
         * These fields are not checked until build, so any value can be set here, including null
         * or negative ones.
         */
        private String _licenseFile;
        private long _installDate;
        private long _productBuildTime;
        private ProductVersion _productVersion;
        private long _lastSyncTime;

        /**
         * Only the product version gets a default; the license file stays null and the three times
         * stay 0, so build() on a fresh builder throws IllegalArgumentException until
         * setLicenseFile is given a non-empty value.
         */
        public BUILDER() {
            _productVersion = ProductVersion.DEFAULT;
        }

        /**
         * Used only by getBuilder, to copy an existing instance's values.
         */
        private BUILDER(String licenseFile, long installDate,
                long productBuildTime, ProductVersion productVersion,
                long lastSyncTime) {
            _licenseFile = licenseFile;
            _installDate = installDate;
            _productBuildTime = productBuildTime;
            _productVersion = productVersion;
            _lastSyncTime = lastSyncTime;
        }

        public String getLicenseFile() {
            return _licenseFile;
        }

        public BUILDER setLicenseFile(String licenseFile) {
            _licenseFile = licenseFile;
            return this;
        }

        public long getInstallDate() {
            return _installDate;
        }

        public BUILDER setInstallDate(long installDate) {
            _installDate = installDate;
            return this;
        }

        public long getProductBuildTime() {
            return _productBuildTime;
        }

        public BUILDER setProductBuildTime(long productBuildTime) {
            _productBuildTime = productBuildTime;
            return this;
        }

        public ProductVersion getProductVersion() {
            return _productVersion;
        }

        public BUILDER setProductVersion(ProductVersion productVersion) {
            _productVersion = productVersion;
            return this;
        }

        public long getLastSyncTime() {
            return _lastSyncTime;
        }

        public BUILDER setLastSyncTime(long lastSyncTime) {
            _lastSyncTime = lastSyncTime;
            return this;
        }

        /**
         * Every build goes through the same factory checks, and each call creates a new instance,
         * so building twice gives two equal but distinct objects.
         */
        public StoredLicenseInfo build() {
            return StoredLicenseInfo.getStoredLicenseInfo(_licenseFile,
                    _installDate, _productBuildTime, _productVersion,
                    _lastSyncTime);
        }
    }

    private final String _licenseFile;
    private final long _installDate;
    private final long _productBuildTime;
    private final ProductVersion _productVersion;
    private final long _lastSyncTime;

    private StoredLicenseInfo(String licenseFile, long installDate,
            long productBuildTime, ProductVersion productVersion,
            long lastSyncTime) {
        _licenseFile = licenseFile;
        _installDate = installDate;
        _productBuildTime = productBuildTime;
        _productVersion = productVersion;
        _lastSyncTime = lastSyncTime;
    }

    public String getLicenseFile() {
        return _licenseFile;
    }

    public long getInstallDate() {
        return _installDate;
    }

    public long getProductBuildTime() {
        return _productBuildTime;
    }

    public ProductVersion getProductVersion() {
        return _productVersion;
    }

    public long getLastSyncTime() {
        return _lastSyncTime;
    }

    /**
     * The returned builder is separate from this instance; its setters leave this object
     * unchanged.
     */
    public BUILDER getBuilder() {
        return new BUILDER(_licenseFile, _installDate, _productBuildTime,
                _productVersion, _lastSyncTime);
    }

    @Override
    public int hashCode() {
        // Dereferencing _licenseFile and _productVersion here and in equals cannot fail, because
        // the factory rejects null for both.
        int hash = 7;
        hash = 31 * hash + _licenseFile.hashCode();
        // With a long operand the arithmetic runs in long and the cast keeps only the low 32 bits,
        // so times that differ only above bit 31 hash alike, while equals still compares them in
        // full.
        hash = (int) (31 * hash + _installDate);
        hash = (int) (31 * hash + _lastSyncTime);
        hash = (int) (31 * hash + _productBuildTime);
        hash = 31 * hash + _productVersion.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof StoredLicenseInfo)) {
            return false;
        }
        StoredLicenseInfo arg = (StoredLicenseInfo) obj;
        // Compares the same five fields that hashCode uses, so equal objects always have equal
        // hashes.
        return arg._installDate == _installDate
                && arg._lastSyncTime == _lastSyncTime
                && arg._licenseFile.equals(_licenseFile)
                && arg._productBuildTime == _productBuildTime
                && arg._productVersion.equals(_productVersion);
    }

    @Override
    public String toString() {
        // The capacity only presizes the buffer; the whole license XML is appended, so the result
        // grows past 2048 characters whenever the file is larger.
        StringBuilder str = new StringBuilder(2048);
        str.append("StoredLicenseInfo: [").append("licenseFile: ").append(_licenseFile).append(", productVersion: ").append(_productVersion).append(", installDate: ").append(_installDate).append(", productBuildTime: ").append(_productBuildTime).append(", lastSyncTime: ").append(_lastSyncTime).append(']');
        return str.toString();
    }
}
