/*
 * Flattens a License into four JAXB-bound properties: an identifying key computed by
 * LicenseUniqueKey, the product key, the license template version and the last sync time.
 * getInstance fills them from a License, while the implicit no-argument constructor and the
 * setters let JAXB rebuild the same values when reading XML.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.entity.License;

import javax.xml.bind.annotation.XmlElement;

class XmlLicenseInfo extends AbstractAnyXmlModel {
    private String _key;
    private String _productKey;
    private int _licenseTemplateVersion;
    private long _lastSyncTime;

    /**
     * Values are copied once, so later changes to the License do not show up in the result.
     */
    static XmlLicenseInfo getInstance(final License license) {
        final XmlLicenseInfo result = new XmlLicenseInfo();
        result.setKey(LicenseUniqueKey.getInstance(license).getKey());
        result.setLastSyncTime(license.getLastSyncTime());
        result.setLicenseTemplateVersion(license.getLicenseTemplateVersion());
        result.setProductKey(license.getProductKey());
        return result;
    }

    @XmlElement(name = "key")
    public String getKey() {
        return _key;
    }

    public void setKey(final String key) {
        _key = key;
    }

    @XmlElement(name = "product")
    public String getProductKey() {
        return _productKey;
    }

    public void setProductKey(final String productKey) {
        _productKey = productKey;
    }

    @XmlElement(name = "template")
    public int getLicenseTemplateVersion() {
        return _licenseTemplateVersion;
    }

    public void setLicenseTemplateVersion(final int licenseTemplateVersion) {
        _licenseTemplateVersion = licenseTemplateVersion;
    }

    /**
     * The last sync time is written under the element name loc, not a name that matches the
     * property.
     */
    @XmlElement(name = "loc")
    public long getLastSyncTime() {
        return _lastSyncTime;
    }

    public void setLastSyncTime(final long lastSyncTime) {
        _lastSyncTime = lastSyncTime;
    }
}
