/*
 * Describes a product (key, version, license template version and build date) and checks that a
 * loaded license belongs to it. Every instance goes through getProductInfo, which runs the
 * ValidationUtils checks. This includes instances from the nested BUILDER, so build() throws
 * whatever those checks throw for unset fields. toBuilder copies all four fields into a fresh
 * BUILDER, so a changed copy can be built without touching this instance. validateLicense checks
 * product key, then expiry, then template version, and throws on the first mismatch.
 */
package com.telletix.licensing.gen3.entity;

import com.telletix.licensing.gen3.api.DifferentLicenseVersionException;
import com.telletix.licensing.gen3.api.DifferentProductLicenseException;
import com.telletix.licensing.gen3.api.ExpiredLicenseException;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.ProductVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProductInfo {

	private static final Logger LOG = LoggerFactory.getLogger(ProductInfo.class);

    /**
     * The defaults are ProductVersion.DEFAULT, template version 0 and build date 0; they still go
     * through the same validation as explicit values.
     */
    public static ProductInfo getProductInfo(final String productKey) {
        return getProductInfo(productKey, ProductVersion.DEFAULT, 0, 0);
    }

    public static ProductInfo getProductInfo(final String productKey, final ProductVersion productVersion, final int licenseTemplateVersion,
            final long buildDate) {
        ValidationUtils.validateProductKey(productKey);
        ValidationUtils.validateProductVersion(productVersion);
        ValidationUtils.validateLicenseTemplateVersion(licenseTemplateVersion);
        ValidationUtils.validateBuildTime(buildDate);
        return new ProductInfo(productKey, productVersion, licenseTemplateVersion, buildDate);
    }

    /**
     * Fields start as null or 0 and are passed unchanged to getProductInfo, so the validation
     * there decides whether missing values are accepted.
     */
    public static class BUILDER {
        private String _productKey;
        private ProductVersion _productVersion;
        private int _licenseTemplateVersion;
        private long _buildDate;

        public ProductInfo build() {
            return getProductInfo(_productKey, _productVersion, _licenseTemplateVersion, _buildDate);
        }

        public BUILDER setProductKey(final String productKey) {
            _productKey = productKey;
            return this;
        }

        public BUILDER setProductVersion(final ProductVersion productVersion) {
            _productVersion = productVersion;
            return this;
        }

        public BUILDER setLicenseTemplateVersion(final int licenseTemplateVersion) {
            _licenseTemplateVersion = licenseTemplateVersion;
            return this;
        }

        public BUILDER setBuildDate(final long buildDate) {
            _buildDate = buildDate;
            return this;
        }
    }

	private final String _productKey;
	private final ProductVersion _productVersion;
	private final int _licenseTemplateVersion;
	private final long _buildDate;

	private ProductInfo(final String productKey, final ProductVersion productVersion, final int licenseTemplateVersion,
			final long buildDate) {
		super();
		_productKey = productKey;
		_productVersion = productVersion;
		_licenseTemplateVersion = licenseTemplateVersion;
		_buildDate = buildDate;
	}

	public String getProductKey() {
		return _productKey;
	}

	public ProductVersion getProductVersion() {
		return _productVersion;
	}

	public int getLicenseTemplateVersion() {
		return _licenseTemplateVersion;
	}

	public long getBuildDate() {
		return _buildDate;
	}

	/**
	 * Order matters: an expired license for another product reports
	 * DifferentProductLicenseException, not ExpiredLicenseException. A licenseDaysLeft of 0
	 * already counts as expired. A null license throws IllegalArgumentException rather than
	 * InvalidLicenseException.
	 */
	public final void validateLicense(final ILicense license) throws InvalidLicenseException {
		if (license == null) {
			LOG.error("Validation of the TelleTix license failed; beause the license object is null");
			throw new IllegalArgumentException("Validation of the TelleTix license failed");
		}
		if (!getProductKey().equals(license.getProductKey())) {
			throw new DifferentProductLicenseException(license);
		}
		if (license.licenseDaysLeft() <= 0) {
			throw new ExpiredLicenseException(license);
		}
		if(license.getLicenseTemplateVersion() != getLicenseTemplateVersion()){
            throw new DifferentLicenseVersionException(license);
        }
	}
	
	public BUILDER toBuilder(){
	    final BUILDER builder = new BUILDER();
	    builder.setBuildDate(_buildDate);
        builder.setLicenseTemplateVersion(_licenseTemplateVersion);
        builder.setProductKey(_productKey);
        builder.setProductVersion(_productVersion);
	    return builder;
	}

	@Override
	public String toString() {
	    final StringBuilder sb = new StringBuilder(256);
        sb.append("ProductInfo: [").append("ProductKey = \"").append(_productKey).append("\", ProductVersion = ").append(_productVersion.toString())
        .append(", LicenseTemplateVersion = ").append(_licenseTemplateVersion).append(", BuildDate = ")
        .append(_buildDate).append(']');
        return sb.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The 64-bit build date is folded into an int by XORing its high and low 32-bit halves.
		result = prime * result + (int) (_buildDate ^ (_buildDate >>> 32));
		result = prime * result + _licenseTemplateVersion;
		result = prime * result + (_productKey == null ? 0 : _productKey.hashCode());
		result = prime * result + (_productVersion == null ? 0 : _productVersion.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return isEqual((ProductInfo) obj);
	}

	/**
	 * The cheap primitive fields are compared first. The same four fields make up hashCode, so
	 * equal objects hash alike.
	 */
	private boolean isEqual(final ProductInfo other) {
		assert other != null;
		if (_buildDate != other._buildDate) {
			return false;
		}
		if (_licenseTemplateVersion != other._licenseTemplateVersion) {
			return false;
		}
		return _productVersion.equals(other._productVersion) && _productKey.equals(other._productKey);
	}
}
