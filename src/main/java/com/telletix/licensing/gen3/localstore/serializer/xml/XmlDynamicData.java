/*
 * JAXB root model for per-machine data kept apart from the main store: the customer contact,
 * installed products and a last sync time per license. loadFromLocalStore pulls these values from
 * a store, and storeToLicenseStore pushes them back, where a license's sync time is only ever
 * raised. Both methods do nothing when the store has no machine ID. License entries are matched to
 * store licenses through LicenseUniqueKey, using a map rebuilt from the list on each call.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "dynamicData")
class XmlDynamicData extends AbstractAnyXmlModel {
    private CustomerContact _customerContact;
    private List<ProductInfo> _productInfo;
    private List<XmlLicenseInfo> _licenseInfo;

    /**
     * Starts with an empty contact and empty lists, so the getters never return null before
     * anything is loaded.
     */
    XmlDynamicData() {
        _customerContact = CustomerContact.getEmptyContact();
        _productInfo = new ArrayList<ProductInfo>();
        _licenseInfo = new ArrayList<XmlLicenseInfo>();
    }

    void loadFromLocalStore(ILocalStoreReader localStore) throws LocalStoreException {
        if (localStore.getMachineId() == null) {
            return;
        }

        setCustomerContact(localStore.getCustomerContact());
        setProductInfo(localStore.getProductInfo());

        loadLicensesDynamicData(localStore);
    }

    /**
     * Merges rather than replaces. Entries for licenses no longer in the store stay in the list,
     * and a license without an entry gets a new one appended. The sync time is then set to the
     * store's value, even if the recorded one is later.
     */
    private void loadLicensesDynamicData(ILocalStoreReader localStore) throws LocalStoreException {
        Map<LicenseUniqueKey, XmlLicenseInfo> mapping = getLicensesInfoMapping();
        for (License license : localStore.getLicenses()) {
            LicenseUniqueKey licenseKey = LicenseUniqueKey.getInstance(license);
            XmlLicenseInfo info = mapping.get(licenseKey);
            if (info == null) {
                info = XmlLicenseInfo.getInstance(license);
                mapping.put(licenseKey, info);
                _licenseInfo.add(info);
            }
            info.setLastSyncTime(license.getLastSyncTime());
        }
    }

    void storeToLicenseStore(ILocalStore localStore) throws LocalStoreException {
        if (localStore.getMachineId() == null) {
            return;
        }

        localStore.setCustomerContact(getCustomerContact());

        for (ProductInfo productInfo : getProductInfo()) {
            localStore.setProductInfo(productInfo);
        }

        updateLicensesDynamicData(localStore);
    }

    /**
     * Only raises sync times. A stored license at 100 with a recorded 250 is rebuilt with 250,
     * while a stored 300 keeps 300. The full license list is written back once, and only if at
     * least one license changed, so an unchanged store is left untouched.
     */
    private void updateLicensesDynamicData(ILocalStore localStore) throws LocalStoreException {
        Map<LicenseUniqueKey, XmlLicenseInfo> mapping = getLicensesInfoMapping();

        List<License> licenses = new ArrayList<License>();
        boolean dirty = false;

        for (License license : localStore.getLicenses()) {
            License updatedLicense = license;

            LicenseUniqueKey licenseKey = LicenseUniqueKey.getInstance(license);
            if (mapping.containsKey(licenseKey)) {

                long lastSyncTime = mapping.get(licenseKey).getLastSyncTime();
                if (license.getLastSyncTime() < lastSyncTime) {
                    updatedLicense = license.toLicenseBuilder()
                            .setLastSyncTime(lastSyncTime)
                            .build();
                    dirty = true;
                }
            }
            licenses.add(updatedLicense);
        }
        if (dirty) {
            localStore.setLicenses(Licenses.getLicenses(licenses));
        }
    }

    @XmlTransient()
    private Map<LicenseUniqueKey, XmlLicenseInfo> getLicensesInfoMapping() {
        Map<LicenseUniqueKey, XmlLicenseInfo> licenses = new HashMap<LicenseUniqueKey, XmlLicenseInfo>();
        for (XmlLicenseInfo licenseInfo : _licenseInfo) {
            licenses.put(LicenseUniqueKey.getInstance(licenseInfo), licenseInfo);
        }

        return licenses;
    }

    @XmlElement(name = "customer")
    @XmlJavaTypeAdapter(XmlCustomerContactAdapter.class)
    public CustomerContact getCustomerContact() {
        assert _customerContact != null;
        return _customerContact;
    }

    public void setCustomerContact(CustomerContact customerContact) {
        if (customerContact != null) {
            _customerContact = customerContact;
        } else {
            _customerContact = CustomerContact.getEmptyContact();
        }
    }

    @XmlElementWrapper(name = "products")
    @XmlElement(name = "installedProduct")
    @XmlJavaTypeAdapter(XmlProductInfoAdapter.class)
    public List<ProductInfo> getProductInfo() {
        assert _productInfo != null;
        return _productInfo;
    }

    /**
     * Keeps the given list itself; null becomes a new empty list, so the getter's assertion holds.
     */
    public void setProductInfo(List<ProductInfo> productInfo) {
        if (productInfo != null) {
            _productInfo = productInfo;
        } else {
            _productInfo = new ArrayList<ProductInfo>();
        }
    }

    @XmlElementWrapper(name = "licenses")
    @XmlElement(name = "license")
    public List<XmlLicenseInfo> getLicenseInfo() {
        return _licenseInfo;
    }

    /**
     * Applies the same null rule as the product list, which keeps the license list non-null for
     * both merge loops.
     */
    public void setLicenseInfo(List<XmlLicenseInfo> licenseInfo) {
        if (licenseInfo == null) {
            _licenseInfo = new ArrayList<XmlLicenseInfo>();
        } else {
            _licenseInfo = licenseInfo;
        }
    }
}
