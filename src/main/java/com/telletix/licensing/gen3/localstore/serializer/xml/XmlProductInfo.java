/*
 * Holds one installed product in an XML-friendly form: product key, license template version,
 * build date and four version numbers as plain fields. One constructor copies a ProductInfo for
 * writing. The no-argument constructor and the setters let JAXB fill an instance when reading, and
 * toProductInfo turns it back into a ProductInfo. The setters clamp numbers below one to zero,
 * while the copying constructor stores values unchanged.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.entity.ProductInfo;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "productInfo")
public class XmlProductInfo {
    private String _productKey;
    private int _licenseTemplateVersion;
    private long _buildDate;
    private int _versionMajor;
    private int _versionMinor;
    private int _versionBuild;
    private int _versionRevision;

    /**
     * Parameterless constructor for unmarshaller.
     */
    public XmlProductInfo() {
        // The key starts empty, so an entry whose productKey element is absent yields null from
        // toProductInfo rather than a ProductInfo with a null key.
        _productKey = "";
    }

    /**
     * Constructor where is all possible initialized from given productInfo.
     *
     * @param productInfo product info structure.
     */
    public XmlProductInfo(final ProductInfo productInfo) {
        if (productInfo == null) {
            throw new IllegalArgumentException("The product info cannot be null");
        }

        _productKey = productInfo.getProductKey();
        _buildDate = productInfo.getBuildDate();
        _licenseTemplateVersion = productInfo.getLicenseTemplateVersion();
        _versionMajor = productInfo.getProductVersion().getMajor();
        _versionMinor = productInfo.getProductVersion().getMinor();
        _versionBuild = productInfo.getProductVersion().getBuild();
        _versionRevision = productInfo.getProductVersion().getRevision();
    }

    /**
     * Returns null when the key is null or empty instead of throwing, so the adapter passes an
     * incomplete entry on as null. Otherwise the four version parts are combined through
     * ProductVersion.valueOf.
     */
    public ProductInfo toProductInfo() {
        if (!isValidProductKey()) {
            return null;
        }
        return ProductInfo.getProductInfo(getProductKey(),
            ProductVersion.valueOf(getVersionMajor(), getVersionMinor(), getVersionBuild(), getVersionRevision()),
            getLicenseTemplateVersion(), getBuildDate());
    }

    @XmlElement(name = "productKey")
    public String getProductKey() {
        // With assertions enabled, reading an empty or null key fails here; toProductInfo checks
        // the key first, so it does not reach this assertion.
        assert (isValidProductKey());
        return _productKey;
    }

    private boolean isValidProductKey() {
        return _productKey != null && !_productKey.isEmpty();
    }

    public void setProductKey(final String productKey) {
        this._productKey = productKey;
    }

    @XmlElement(name = "licenseTemplateVersion")
    public int getLicenseTemplateVersion() {
        return _licenseTemplateVersion;
    }

    public void setLicenseTemplateVersion(final int licenseTemplateVersion) {
        // Zero and negative values both store 0; for example, -5 gives 0 and 7 stays 7.
        if (licenseTemplateVersion > 0) {
            _licenseTemplateVersion = licenseTemplateVersion;
        } else {
            _licenseTemplateVersion = 0;
        }
    }

    @XmlElement(name = "buildDate")
    public long getBuildDate() {
        return _buildDate;
    }

    public void setBuildDate(final long buildDate) {
        // The build date uses the same clamp, so -1 becomes 0.
        if (buildDate > 0) {
            _buildDate = buildDate;
        } else {
            _buildDate = 0;
        }
    }

    @XmlElement(name = "versionMajor")
    public int getVersionMajor() {
        return _versionMajor;
    }

    public void setVersionMajor(final int versionMajor) {
        _versionMajor = versionOrDefault(versionMajor);
    }

    @XmlElement(name = "versionMinor")
    public int getVersionMinor() {
        return _versionMinor;
    }

    public void setVersionMinor(final int versionMinor) {
        _versionMinor = versionOrDefault(versionMinor);
    }

    @XmlElement(name = "versionBuild")
    public int getVersionBuild() {
        return _versionBuild;
    }

    public void setVersionBuild(final int versionBuild) {
        _versionBuild = versionOrDefault(versionBuild);
    }

    @XmlElement(name = "versionRevision")
    public int getVersionRevision() {
        return _versionRevision;
    }

    public void setVersionRevision(final int versionRevision) {
        _versionRevision = versionOrDefault(versionRevision);
    }

    /**
     * Shared clamp for the four version parts: for example, setVersionBuild(-2) stores 0 and
     * setVersionBuild(12) stores 12.
     */
    private int versionOrDefault(final int version) {
        if (version > 0) {
            return version;
        }
        return 0;
    }
}
