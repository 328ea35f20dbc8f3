/*
 * Identifies a license by key, product key and template version, so licenses from the live store
 * and entries from the stored XML can be matched in maps. The ILicense factory hashes a string
 * built from the activation key and template version and Base64-encodes the digest. The
 * XmlLicenseInfo factory takes the already stored key as it is. The two forms compare equal only
 * when that stored key holds the same encoded hash.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.ByteArrayUtils;

class LicenseUniqueKey {
    public static LicenseUniqueKey getInstance(ILicense license) {
        // The activation key appears twice in the hashed input. Changing how this string is built
        // changes every computed key, so licenses already recorded in XML would no longer match.
        String plainKey = license.getActivationKey() + license.getActivationKey()
                + license.getLicenseTemplateVersion() + "SWI";

        return new LicenseUniqueKey(
                Base64Utils.encode(ByteArrayUtils.hash(plainKey.getBytes())),
                license.getProductKey(),
                license.getLicenseTemplateVersion()
        );
    }

    public static LicenseUniqueKey getInstance(XmlLicenseInfo license) {
        return new LicenseUniqueKey(
                license.getKey(),
                license.getProductKey(),
                license.getLicenseTemplateVersion()
        );
    }

    private final String _key;
    private final String _productKey;
    private final int _licenseTemplateVersion;

    private LicenseUniqueKey(String key, String productKey, int licenseTemplateVersion) {
        _key = key;
        _productKey = productKey;
        _licenseTemplateVersion = licenseTemplateVersion;
    }

    public String getKey() {
        return _key;
    }

    /**
     * Combines the same three fields that equals compares, treating each null as zero, so equal
     * keys always land in the same hash bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_key == null) ? 0 : _key.hashCode());
        result = prime * result + _licenseTemplateVersion;
        result = prime * result + ((_productKey == null) ? 0 : _productKey.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LicenseUniqueKey other = (LicenseUniqueKey) obj;
        if (_key == null) {
            if (other._key != null)
                return false;
        } else if (!_key.equals(other._key))
            return false;
        if (_licenseTemplateVersion != other._licenseTemplateVersion)
            return false;
        if (_productKey == null) {
            if (other._productKey != null)
                return false;
        } else if (!_productKey.equals(other._productKey))
            return false;
        return true;
    }
}
