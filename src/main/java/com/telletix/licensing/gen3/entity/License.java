/*
 * Holds one validated, read-only license and answers questions about it: when it expires, how much
 * maintenance is left, whether it is current for a given build, and which features it grants.
 * Values are collected in the mutable LicenseBuilder, whose build() goes through the private
 * constructor, and that constructor runs validate() before copying anything. Feature maps and the
 * raw license bytes are copied on the way in, and the bytes are copied again on the way out. All
 * dates are epoch milliseconds, and day counts are derived from them using a fixed 86,400,000 ms
 * day. A synchronizable license can also seed an ActivationRequest builder.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.ExpirationDateType;
import com.telletix.licensing.gen3.api.Feature;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidFeatureException;
import com.telletix.licensing.gen3.api.LicenseType;
import com.telletix.licensing.gen3.util.Base64Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.Arrays;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only way to create an instance is LicenseBuilder.build(), so every instance has passed
 * LicenseBuilder.validate().
 */
public class License implements ILicense {
    // 12/31/9999 23:59:59.999
    public static final long LICENSE_MAX_DATE = 253402300799999L;
    private static final String ERR_ACTIVATION_PRODUCT = "product info cannot be applied because it is for product %s but the license is for product %s";
    private static final Logger LOG = LoggerFactory.getLogger(License.class);

    private final byte _licenseVersion;
    private final LicenseType _licenseType;
    private final String _productName;
    private final String _productVersion;

    /**
     * Holds the product version string parsed as an int; validate() has already confirmed that the
     * parse succeeds, so the constructor cannot fail here.
     */
    private final int _licenseTemplateVersion;

    private final String _displayName;
    private final boolean _upgradeable;
    private final String _activationKey;
    private final ExpirationDateType _expirationDateType;
    /**
     * Used only when the expiration type is RELATIVE, where it counts whole days from the
     * installation date; for example, 30 days gives an expiry of install + 2,592,000,000 ms.
     */
    private final int _expirationDays;
    /**
     * Used only when the expiration type is ABSOLUTE. It is compared with LICENSE_MAX_DATE to
     * separate temp keys from commercial licenses, and with epochBegin() to detect deactivation.
     */
    private final long _absoluteExpirationDate;
    private final long _maintenanceExpirationDate;
    private final int _licenseFamilyId;
    private final boolean _showSplashScreen;
    /**
     * Never null after construction, because a null map from the builder is replaced with an empty
     * one.
     */
    private final Map<String, Feature> _features;
    private final byte[] _licenseData;
    private final long _installationDate;
    private final NodeLockStatus _nodeLockStatus;

    /**
     * Returns a shallow HashMap snapshot, so the Feature objects themselves are shared with the
     * source map. A null input yields null, and a NullPointerException during copying is logged
     * and also yields null.
     */
    public static Map<String, Feature> copyFeaturesMap(Map<String, Feature> featuresMap) {
        if (featuresMap != null) {
            // Locks on the caller's map, so writers that synchronize on the same map cannot change
            // it during the copy.
            synchronized (featuresMap) {
                try {
                    return new HashMap<String, Feature>(featuresMap);
                } catch (NullPointerException e) {
                    LOG.error(e.getMessage());
                }
            }
        }
        return null;
    }

    /**
     * Mutable and not synchronized; each setter returns the builder for chaining, and nothing is
     * checked until build() calls validate().
     */
    public static class LicenseBuilder {
        /**
         * Stops at the first failing check and throws IllegalArgumentException. Expiration days,
         * both expiration dates, the family id, the flags and the features are not checked.
         */
        public void validate() {
            validateLicenseVersion();
            validateLicenseType();
            validateProductKey();
            validateProductVersion();
            validateDisplayName();
            validateActivationKey();
            validateExpirationDateType();
            validateLicenseData();
            validateInstallationDate();
            validateNodeLockStatus();
        }
        private byte _licenseVersion;
        private LicenseType _licenseType;
        private String _productName;
        private String _productVersion;
        private String _displayName;
        private boolean _upgradeable;
        private String _activationKey;
        private ExpirationDateType _expirationDateType;
        private int _expirationDays;
        private long _absoluteExpirationDate;
        private long _maintenanceExpirationDate;
        private int _licenseFamilyId;
        private boolean _showSplashScreen;
        private Map<String, Feature> _features;
        private byte[] _licenseData;
        private long _installDate;
        private NodeLockStatus _nodeLockStatus;

        /**
         * A zero version byte is rejected, which is also the value of an unset field.
         */
        private void validateLicenseVersion() {
            if (this._licenseVersion == 0) {
                throw new IllegalArgumentException("The licenseVersion attribute cannot be a value less than 0x01");
            }
        }

        private void validateLicenseType() {
            if (this._licenseType == null) {
                throw new IllegalArgumentException("The licenseType attribute cannot be a null value");
            }
        }

        private void validateProductKey() {
            if (this._productName == null) {
                throw new IllegalArgumentException("The productKey attribute cannot be a null value");
            }

            if (this._productName.isEmpty()) {
                throw new IllegalArgumentException("The productKey attribute cannot be an empty String value");
            }
        }

        private void validateProductVersion() {
            if (this._productVersion == null) {
                throw new IllegalArgumentException("The productVersion attribute cannot be a null value");
            }

            if (this._productVersion.isEmpty()) {
                throw new IllegalArgumentException("The productVersion attribute cannot be an empty String value");
            }

            // The product version must parse as a decimal int, because the constructor stores it
            // as the template version; for example, "3" passes, while "3.1" or "v3" is rejected
            // with the NumberFormatException as its cause.
            try {
                Integer.parseInt(this._productVersion);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("\"" + this._productVersion + "\" is not a valid product version format", ex);
            }
        }

        private void validateDisplayName() {
            if (this._displayName == null) {
                throw new IllegalArgumentException("The displayName attribute cannot be a null value");
            }
        }

        private void validateActivationKey() {
            if (this._activationKey == null) {
                throw new IllegalArgumentException("The activationKey attribute cannot be a null value");
            }

            if (this._activationKey.isEmpty()) {
                throw new IllegalArgumentException("The activationKey attribute cannot be an empty String value");
            }
        }

        private void validateExpirationDateType() {
            if (this._expirationDateType == null) {
                throw new IllegalArgumentException("The expirationDateType attribute cannot be a null value");
            }
        }

        /**
         * Both null and zero-length arrays are rejected, since the bytes are what
         * getBase64EncodedLicense() later encodes.
         */
        private void validateLicenseData() {
            if (this._licenseData == null) {
                throw new IllegalArgumentException("The contentData attribute cannot be a null value");
            }

            if (this._licenseData.length == 0) {
                throw new IllegalArgumentException("The contentData attribute cannot be an empty byte array");
            }
        }

        /**
         * Rejects zero and negative values, so an installation date that was never set fails
         * validation.
         */
        private void validateInstallationDate() {
            if (this._installDate < 1) {
                throw new IllegalArgumentException("The installationDate attribute must be a value greater than 0");
            }
        }

        private void validateNodeLockStatus() {
            if (this._nodeLockStatus == null) {
                throw new IllegalArgumentException("The nodeLockStatus attribute cannot be a null value");
            }
        }

        /**
         * May throw IllegalArgumentException from validate(); the builder stays usable afterward
         * and can be corrected and built again.
         */
        public License build() {
            return new License(this);
        }

        public LicenseBuilder setLicenseVersion(final byte licenseVersion) {
            this._licenseVersion = licenseVersion;
            return this;
        }

        public LicenseBuilder setLicenseType(final LicenseType licenseType) {
            this._licenseType = licenseType;
            return this;
        }
        public LicenseType getLicenseType() {
            return this._licenseType;
        }

        public LicenseBuilder setProductName(final String productName) {
            this._productName = productName;
            return this;
        }

        public LicenseBuilder setProductVersion(final String productVersion) {
            this._productVersion = productVersion;
            return this;
        }

        public LicenseBuilder setDisplayName(final String displayName) {
            this._displayName = displayName;
            return this;
        }

        public LicenseBuilder setUpgradeable(final boolean isUpgradeable) {
            this._upgradeable = isUpgradeable;
            return this;
        }

        public LicenseBuilder setActivationKey(final String activationKey) {
            this._activationKey = activationKey;
            return this;
        }

        public LicenseBuilder setExpirationDateType(final ExpirationDateType expirationDateType) {
            this._expirationDateType = expirationDateType;
            return this;
        }

        public LicenseBuilder setExpirationDays(final int expirationDays) {
            this._expirationDays = expirationDays;
            return this;
        }

        public LicenseBuilder setAbsoluteExpirationDate(final long absoluteExpirationDate) {
            this._absoluteExpirationDate = absoluteExpirationDate;
            return this;
        }

        public LicenseBuilder setMaintenanceExpirationDate(final long maintenanceExpirationDate) {
            this._maintenanceExpirationDate = maintenanceExpirationDate;
            return this;
        }

        public LicenseBuilder setLicenseFamilyId(final int licenseFamilyId) {
            this._licenseFamilyId = licenseFamilyId;
            return this;
        }

        public LicenseBuilder setShowSplashScreen(final boolean showSplashScreen) {
            this._showSplashScreen = showSplashScreen;
            return this;
        }

        /**
         * Stores a copy, so later changes to the caller's map do not reach the builder; a null map
         * stays null and becomes an empty feature map at build time.
         */
        public LicenseBuilder setFeatures(final Map<String, Feature> featuresMap) {
            this._features = License.copyFeaturesMap(featuresMap);
            return this;
        }

        /**
         * Clones the array so the caller's buffer and the builder's copy stay independent.
         */
        public LicenseBuilder setLicenseData(final byte[] licenseData) {
            this._licenseData = Arrays.clone(licenseData);
            return this;
        }

        public LicenseBuilder setInstallationDate(final long installationDate) {
            this._installDate = installationDate;
            return this;
        }

        public LicenseBuilder setNodeLockStatus(final NodeLockStatus nodeLockStatus) {
            this._nodeLockStatus = nodeLockStatus;
            return this;
        }

        /**
         * Each field goes through its setter, so the feature map and license bytes are copied
         * again rather than shared with this builder.
         */
        public LicenseBuilder copy() {
            LicenseBuilder bldr = new LicenseBuilder();

            bldr.setAbsoluteExpirationDate(this._absoluteExpirationDate);
            bldr.setActivationKey(this._activationKey);
            bldr.setDisplayName(this._displayName);
            bldr.setExpirationDateType(this._expirationDateType);
            bldr.setExpirationDays(this._expirationDays);
            bldr.setFeatures(this._features);
            bldr.setInstallationDate(this._installDate);
            bldr.setLicenseData(this._licenseData);
            bldr.setLicenseFamilyId(this._licenseFamilyId);
            bldr.setLicenseType(this._licenseType);
            bldr.setLicenseVersion(this._licenseVersion);
            bldr.setMaintenanceExpirationDate(this._maintenanceExpirationDate);
            bldr.setNodeLockStatus(this._nodeLockStatus);
            bldr.setProductName(this._productName);
            bldr.setProductVersion(this._productVersion);
            bldr.setShowSplashScreen(this._showSplashScreen);
            bldr.setUpgradeable(this._upgradeable);

            return bldr;
        }
    }

    /**
     * The null check runs before validate(), since validate() is called on the builder itself.
     */
    private License(final LicenseBuilder licenseBuilder) throws IllegalArgumentException {
        if (licenseBuilder == null) {
            throw new IllegalArgumentException("The license builder cannot be null");
        }

        licenseBuilder.validate();

        // Must run after validate(); otherwise a non-numeric version would throw
        // NumberFormatException here instead of the descriptive IllegalArgumentException.
        this._licenseTemplateVersion = Integer.parseInt(licenseBuilder._productVersion);

        this._licenseVersion = licenseBuilder._licenseVersion;
        this._licenseType = licenseBuilder._licenseType;
        this._productName = licenseBuilder._productName;
        this._productVersion = licenseBuilder._productVersion;
        this._displayName = licenseBuilder._displayName;
        this._upgradeable = licenseBuilder._upgradeable;
        this._activationKey = licenseBuilder._activationKey;
        this._expirationDateType = licenseBuilder._expirationDateType;
        this._expirationDays = licenseBuilder._expirationDays;
        this._absoluteExpirationDate = licenseBuilder._absoluteExpirationDate;
        this._maintenanceExpirationDate = licenseBuilder._maintenanceExpirationDate;
        this._licenseFamilyId = licenseBuilder._licenseFamilyId;
        this._showSplashScreen = licenseBuilder._showSplashScreen;

        // A missing feature map is replaced with an empty one and a warning is logged, so the
        // lookup methods never meet a null map.
        if (licenseBuilder._features == null)
        {
            this._features = new HashMap<String, Feature>(0);
            LOG.warn("The license for product " + this._productName + " has no features on it");
        }
        else
            this._features = License.copyFeaturesMap(licenseBuilder._features);

        // The builder's array is cloned again so that reusing or copying the builder cannot alter
        // this license's bytes.
        this._licenseData = Arrays.clone(licenseBuilder._licenseData);
        this._installationDate = licenseBuilder._installDate;
        this._nodeLockStatus = licenseBuilder._nodeLockStatus;
    }

    @Override
    public String getActivationKey() {
        return this._activationKey;
    }

    @Override
    public String getDisplayName() {
        return this._displayName;
    }

    @Override
    public ExpirationDateType getExpirationDateType() {
        return this._expirationDateType;
    }

    @Override
    public Feature getFeature(String featureKey) throws InvalidFeatureException {
        // An absent key and a key mapped to null both end in InvalidFeatureException.
        final Feature feature = this._features.get(featureKey);
        if (feature == null) {
            throw new InvalidFeatureException("Feature not found");
        }
        return feature;
    }

    @Override
    public long getFeatureValue(String featureKey) throws InvalidFeatureException
    {
        // Propagates InvalidFeatureException from getFeature() instead of returning a default
        // value.
        return getFeature(featureKey).getValue();
    }

    @Override
    public Map<String, Feature> getFeatures() {
        // Returns a read-only view of the internal map; the Feature objects inside it are the same
        // instances the license holds.
        return Collections.unmodifiableMap(this._features);
    }

    @Override
    public int getLicenseFamilyId() {
        return this._licenseFamilyId;
    }

    @Override
    public LicenseType getLicenseType() {
        return this._licenseType;
    }

    @Override
    public int getLicenseVersion() {
        // The version byte is widened with sign extension, so stored bytes above 0x7F come back
        // negative.
        return this._licenseVersion;
    }

    @Override
    public String getProductKey() {
        return this._productName;
    }

    @Override
    public String getProductVersion() {
        return this._productVersion;
    }

    @Override
    public int getLicenseTemplateVersion() {
        return this._licenseTemplateVersion;
    }

    @Override
    public long getLicenseInstallationDate() {
        return this._installationDate;
    }

    /**
     * Checks run in order. An installation date in the future or an INVALID node lock makes the
     * license not current. Java groups the next test as (non-evaluation AND template mismatch) OR
     * no days left. When that test is true, the license is current only if buildTime is before the
     * maintenance expiry. Otherwise it is current.
     */
    @Override
    public boolean isCurrent(final int licenseTemplateVersion, final long buildTime) {
        if (this._installationDate > System.currentTimeMillis()) {
            return false;
        }
        if (this._nodeLockStatus == NodeLockStatus.INVALID) {
            return false;
        } else if (!isEvaluation() && (this.getLicenseTemplateVersion() != licenseTemplateVersion) || licenseDaysLeft() <= 0) {
            // either a non-evaluation license for another template version OR an expired license;
            // still current if the build predates the maintenance expiration
            if (buildTime < this.maintenanceExpireMillis()) {
                // For example, an expired license whose maintenance ends at 2000 ms is still
                // current for a build stamped at 1500 ms, but not for one stamped at 2500 ms.
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isUpgradeable() {
        return this._upgradeable;
    }

    @Override
    public boolean isEvaluation() {
        return this._licenseType.isEvaluation();
    }

    @Override
    public boolean isTempKey() {
        // A commercial, absolute-dated license whose date is below LICENSE_MAX_DATE counts as a
        // temp key. The check differs from isCommercial() only in the date comparison, so the two
        // are never both true.
        return this._licenseType == LicenseType.COMMERCIAL &&
                this._expirationDateType == ExpirationDateType.ABSOLUTE &&
                this._absoluteExpirationDate < License.LICENSE_MAX_DATE;
    }

    @Override
    public boolean isCommercial()
    {
        // Only a commercial license that expires exactly at LICENSE_MAX_DATE qualifies.
        return this._licenseType == LicenseType.COMMERCIAL &&
                this._expirationDateType == ExpirationDateType.ABSOLUTE &&
                this._absoluteExpirationDate == License.LICENSE_MAX_DATE;
    }

    @Override
    public int licenseDaysLeft() {
        // A future installation date reports zero days, matching the not-current result in
        // isCurrent().
        if (this._installationDate > System.currentTimeMillis())
            return 0;

        //return the ceiling
        final float floatDays = Math.max(0L, (licenseExpireMillis() + 86400000L - System.currentTimeMillis()) / 86400000L);
        // The long division above has already truncated, so the float holds a whole number and
        // rounding up leaves it unchanged. For example, if expiry is 1.5 days away, (1.5 + 1) days
        // divided by one day gives 2. If expiry is 0.5 days past, 0.5 days divided by one day
        // gives 0. A value that is 2 days past gives -1, which max clamps to 0.
        final BigDecimal value = new BigDecimal(Float.toString(floatDays));
        final BigDecimal days = value.setScale(0, RoundingMode.UP);
        return days.intValue();
    }

    @Override
    public long licenseExpireMillis() {
        if (this._expirationDateType == ExpirationDateType.RELATIVE) {
            // RELATIVE licenses expire a whole number of days after installation; the absolute
            // expiration date is ignored in that case.
            return this._installationDate + 86400000L * this._expirationDays;
        }
        return this._absoluteExpirationDate;
    }

    @Override
    public int maintenanceDaysLeft() {
        if (this._installationDate > System.currentTimeMillis()) {
            return 0;
        }
        // return the ceiling
        final float floatDays = Math.max(0L, (maintenanceExpireMillis() + 86400000L - System.currentTimeMillis()) / 86400000L);
        // Uses the same arithmetic as licenseDaysLeft(), but against maintenanceExpireMillis();
        // for RELATIVE licenses both methods give the same result.
        final BigDecimal value = new BigDecimal(Float.toString(floatDays));
        final BigDecimal days = value.setScale(0, RoundingMode.UP);
        return days.intValue();
    }

    @Override
    public long maintenanceExpireMillis() {
        if (this._expirationDateType == ExpirationDateType.RELATIVE) {
            // For RELATIVE licenses, maintenance ends at the same moment as the license itself,
            // and the stored maintenance date is ignored.
            return this._installationDate + 86400000L * this._expirationDays;
        }
        return this._maintenanceExpirationDate;
    }

    @Override
    public boolean showSplashScreen() {
        return this._showSplashScreen;
    }

    public int getTemplateId() {
        int templateId = 0;
        // Returns 0 when the feature is absent; the long feature value is narrowed to int by the
        // cast below.
        final Feature templateIdFeature = this._features.get("TelleTix.TemplateId");
        if (templateIdFeature != null) {
            templateId = (int) templateIdFeature.getValue();
        }
        return templateId;
    }

    public byte[] getLicenseData() {
        // Returns a fresh clone on each call, so callers can modify the result without affecting
        // the license.
        return Arrays.clone(this._licenseData);
    }

    public String getBase64EncodedLicense() {
        return Base64Utils.encode(getLicenseData());
    }

    /**
     * A deactivation is marked by an absolute expiration exactly at epochBegin() combined with
     * zero expiration days.
     */
    public boolean isDeactivation() {
        return this._expirationDateType == ExpirationDateType.ABSOLUTE
                && this._absoluteExpirationDate == this.epochBegin()
                && this._expirationDays == 0;
    }

    // 0001-01-01T00:00:00Z in Java epoch milliseconds
    private long epochBegin() {
        return -62135596800000L;
    }

    /**
     * Starts from the no-arg builder, so a non-synchronizable license throws IllegalStateException
     * even when productInfo is valid. The template version set there is then replaced by the one
     * from productInfo.
     */
    public ActivationRequest.ActivationRequestBuilder toActivationBuilder(final ProductInfo productInfo) {
        if (productInfo == null) {
            throw new IllegalArgumentException("product info cannot be null");
        }

        return toActivationBuilder()
                .setBuildDate(productInfo.getBuildDate())
                .setProductVersion(productInfo.getProductVersion())
                .setLicenseTemplateVersion(productInfo.getLicenseTemplateVersion());
    }

    public ActivationRequest.ActivationRequestBuilder toActivationBuilder() {
        // Checked first so that no partially filled request builder is returned for a license type
        // that cannot be activated automatically.
        if (!isSynchronizable()) {
            throw new IllegalStateException("License type " + this._licenseType + " cannot be synchronized or automatically activated");
        }
        return ActivationRequest.getBuilder()
                .setActivationKey(this._activationKey)
                .setProductKey(this._productName)
                .setLicenseTemplateVersion(this._licenseTemplateVersion)
                .setAmountToActivate(getLicenseAmount());
    }

    public boolean isSynchronizable() {
        return this._licenseType.isSynchronizable();
    }

    /**
     * Returns 0 when the amount feature is absent; the long value is narrowed to int.
     */
    public int getLicenseAmount() {
        if (this._features.containsKey("TelleTix.LicenseAmount")) {
            return (int) this._features.get("TelleTix.LicenseAmount").getValue();
        }
        return 0;
    }

    @Override
    public String toString() {
        // A temp key is shown as "Temp Key" in place of its type name. Each millisecond date is
        // followed by its java.util.Date rendering in the default time zone.
        return "Version: " + this._licenseVersion + "\n" +
                "TemplateVersion: " + getLicenseTemplateVersion() + "\n" +
                "Type: " + (isTempKey() ? "Temp Key" : this._licenseType.toString()) + "\n" +
                "ProductName: " + this._productName + "\n" +
                "ProductVersion: " + this._productVersion + "\n" +
                "DisplayName: " + this._displayName + "\n" +
                "Upgradeable: " + this._upgradeable + "\n" +
                "IsEvaluation: " + isEvaluation() + "\n" +
                "ActivationKey: " + this._activationKey + "\n" +
                "ExpirationDateType: " + this._expirationDateType + "\n" +
                "ExpirationDays: " + this._expirationDays + "\n" +
                "InstallDate: " + this._installationDate + " (" + new Date(this._installationDate) + ")\n" +
                "AbsoluteExpirationDate: " + this._absoluteExpirationDate + " (" + new Date(this._absoluteExpirationDate) + ")\n" +
                "MaintenanceExpiration: " + this._maintenanceExpirationDate + " (" + new Date(this._maintenanceExpirationDate) + ")\n" +
                "LicenseFamilyId: " + this._licenseFamilyId + "\n" +
                "ShowSplashScreen: " + this._showSplashScreen + "\n" +
                "Features: " + this._features.values() + "\n" +
                "NodeLockStatus: " + this._nodeLockStatus + "\n";
    }
}
