/*
 * Converts an ILocalStore to and from the JAXB tree rooted at the store element, and extends the
 * store decorator base with getStore returning the wrapped store. For writing, getInstance wraps a
 * store and initXmlLocalStore copies its machine id, node lock, licenses, contact, product info,
 * tag and black list into XML properties. For reading, JAXB fills those properties through the
 * setters, then afterUnmarshal runs toLocalStore to build a new LocalStore that becomes the
 * wrapped store. Attributes and elements JAXB does not recognise are kept in catch-all properties
 * and written back when the same instance is marshaled again.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.NodeLock;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.localstore.api.AbstractLocalStoreDecorator;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.impl.LocalStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "store")
public class XmlLocalStore extends AbstractLocalStoreDecorator implements ILocalStore {

    private static final Logger LOG = LoggerFactory.getLogger(XmlLocalStore.class);

    private String _uniqueMachineId;
    private String _nodeLock;
    private CustomerContact _customerContact = CustomerContact.getEmptyContact();
    private List<ProductInfo> _productInfo = new ArrayList<ProductInfo>();
    private List<XmlLicense> _licenses = new ArrayList<XmlLicense>();
    private String _xmlTag;
    private Set<String> _blackList;

    private ILocalStore _localStore;
    private Map<Object, Object> _anyAttributes;
    private List<Object> _anyElements;

    /**
     * An existing XmlLocalStore is returned as is, so a store produced by deserialization keeps
     * its unrecognised XML content when serialized again. The instanceof test comes first but is
     * false for null, so null still reaches the exception below.
     */
    public static XmlLocalStore getInstance(final ILocalStore localStore) {
        if (localStore instanceof XmlLocalStore) {
            return (XmlLocalStore) localStore;
        }

        if (localStore == null) {
            throw new IllegalArgumentException("The local store cannot be null");
        }

        final XmlLocalStore result = new XmlLocalStore();
        result.initXmlLocalStore(localStore);
        return result;
    }

    private static List<XmlLicense> toXmlLicenses(final Licenses licenses) {
        final List<XmlLicense> xmlLicenses = new ArrayList<XmlLicense>();
        for (final License license : licenses) {
            xmlLicenses.add(new XmlLicense(license));
        }
        return xmlLicenses;
    }

    /**
     * JAXB calls this after all properties are set; until then there is no wrapped store and
     * getStore throws.
     */
    @SuppressWarnings("hiding")
    public void afterUnmarshal(Unmarshaller u, Object parent) {
        _localStore = toLocalStore();
    }

    /**
     * JAXB calls this before writing, so the wrapped store is copied again and changes made
     * through the decorator after wrapping or reading are included.
     */
    @SuppressWarnings("hiding")
    public void beforeMarshal(Marshaller m) {
        initXmlLocalStore(_localStore);
    }

    /**
     * Licenses are copied only when a machine id exists; otherwise the license list keeps its
     * previous content, which is empty for a new instance. A null contact or product info list
     * becomes an empty default through its setter. The wrapped store is assigned last, so it is
     * only set after every copy has succeeded.
     */
    private void initXmlLocalStore(final ILocalStore localStore) {
        assert (localStore != null);

        try {
            if (localStore.getMachineId() != null) {
                setUniqueMachineId(localStore.getMachineId().getReadableId());
                setNodeLock(localStore.getMachineId().getNodeLock());
                setXmlLicenses(toXmlLicenses(localStore.getLicenses()));
            }
            setXmlCustomerContact(localStore.getCustomerContact());
            setXmlProductInfo(localStore.getProductInfo());
            setXmlTag(localStore.getTag());
            setXmlBlackList(localStore.getBlackList());
        } catch (final LocalStoreException e) {
            throw new IllegalStateException("The local store cannot be created", e);
        }
        _localStore = localStore;
    }

    /**
     * Builds a new LocalStore from the XML properties. The machine id and licenses are set only
     * when the machine id passes UniqueMachineId.isValid, the tag only when it is non-empty, and
     * the black list only when it is present. Product info entries are set one at a time.
     */
    public ILocalStore toLocalStore() {
        final LocalStore result = new LocalStore();
        try {
            if (isMachineIdValid()) {
                result.setMachineIdIfAbsent(toUniqueMachineId());
                result.setLicenses(toLicenses());
            }
            result.setCustomerContact(getXmlCustomerContact());
            for (final ProductInfo productInfo : getXmlProductInfo()) {
                result.setProductInfo(productInfo);
            }

            if (isXmlTagValid()) {
                result.setTagIfAbsent(getXmlTag());
            }
            if (isBlackListValid()) {
                result.setBlackList(getXmlBlackList());
            }
        } catch (final LocalStoreException e) {
            throw new IllegalStateException("The local store cannot be created", e);
        }
        return result;
    }

    private boolean isXmlTagValid() {
        return _xmlTag != null && !_xmlTag.isEmpty();
    }

    private boolean isBlackListValid() {
        return _blackList != null;
    }

    /**
     * Each stored license is rebuilt against the machine id read from this XML. One that throws
     * InvalidLicenseException is logged with its data and dropped, so a single bad entry does not
     * fail the whole load.
     */
    private Licenses toLicenses() {
        assert (isMachineIdValid());

        final List<License> licenses = new ArrayList<License>();
        for (final XmlLicense license : getXmlLicenses()) {
            try {
                licenses.add(license.toLicense(this.toUniqueMachineId()));
            } catch (InvalidLicenseException e) {
                LOG.warn("The stored license is invalid thus it will be ignored, check license data: " + license.getData(), e);
            }
        }
        return Licenses.getLicenses(licenses);
    }

    private UniqueMachineId toUniqueMachineId() {
        assert (isMachineIdValid());
        return UniqueMachineId.getInstance(getUniqueMachineId(), toNodeLock());
    }

    /**
     * A missing nodeLock element means the machine id is unlocked rather than an error.
     */
    private NodeLock toNodeLock() {
        if (getNodeLock() == null) {
            return NodeLock.getUnlocked();
        }
        return NodeLock.getInstance(getNodeLock());
    }

    @XmlElement(name = "uniqueMachineId")
    public String getUniqueMachineId() {
        return _uniqueMachineId;
    }

    public void setUniqueMachineId(final String uniqueMachineId) {
        _uniqueMachineId = uniqueMachineId;
    }

    @XmlElement(name = "nodeLock")
    public String getNodeLock() {
        return _nodeLock;
    }

    public void setNodeLock(final String nodeLock) {
        _nodeLock = nodeLock;
    }

    @XmlElement(name = "tag")
    public String getXmlTag() {
        return _xmlTag;
    }

    public void setXmlTag(final String xmlTag) {
        _xmlTag = xmlTag;
    }

    /**
     * The null check comes first so isValid is never called with null.
     */
    private boolean isMachineIdValid() {
        return _uniqueMachineId != null && UniqueMachineId.isValid(_uniqueMachineId);
    }

    @XmlElement(name = "blackList")
    public Set<String> getXmlBlackList() {
        return _blackList;
    }

    public void setXmlBlackList(final Set<String> blackList) {
        _blackList = blackList;
    }

    @XmlElement(name = "customerContact")
    @XmlJavaTypeAdapter(XmlCustomerContactAdapter.class)
    public CustomerContact getXmlCustomerContact() {
        assert (_customerContact != null);
        return _customerContact;
    }

    /**
     * Null is replaced by the empty contact, which keeps the getter's non-null assertion true.
     */
    public void setXmlCustomerContact(final CustomerContact customerContact) {
        if (customerContact != null) {
            _customerContact = customerContact;
        } else {
            _customerContact = CustomerContact.getEmptyContact();
        }
    }

    @XmlElementWrapper(name = "installedProducts")
    @XmlElement(name = "installedProduct")
    @XmlJavaTypeAdapter(XmlProductInfoAdapter.class)
    public List<ProductInfo> getXmlProductInfo() {
        assert (_productInfo != null);
        return _productInfo;
    }

    /**
     * Null becomes an empty list, so the loop over product info in toLocalStore does not meet
     * null.
     */
    public void setXmlProductInfo(final List<ProductInfo> productInfo) {
        if (productInfo != null) {
            _productInfo = productInfo;
        } else {
            _productInfo = new ArrayList<ProductInfo>();
        }
    }

    @XmlElementWrapper(name = "licenses")
    @XmlElement(name = "license")
    public List<XmlLicense> getXmlLicenses() {
        return _licenses;
    }

    /**
     * Null becomes an empty list, so toLicenses can iterate without a check.
     */
    public void setXmlLicenses(final List<XmlLicense> licenses) {
        if (licenses != null) {
            _licenses = licenses;
        } else {
            _licenses = new ArrayList<XmlLicense>();
        }
    }

    /**
     * This is the decorator's forwarding target. An instance that was neither wrapped by
     * getInstance nor completed by afterUnmarshal has no store and fails here.
     */
    @Override
    protected ILocalStore getStore() {
        if (_localStore == null) {
            throw new IllegalStateException("The local store is not initialized after unmarshaling");
        }
        return _localStore;
    }

    /**
     * Collects attributes on the store element that match no property, so they can be written back
     * on the next marshal.
     */
    @XmlAnyAttribute
    protected Map<Object, Object> getAnyAttributes() {
        return _anyAttributes;
    }

    protected void setAnyAttributes(final Map<Object, Object> anyAttributes) {
        _anyAttributes = anyAttributes;
    }

    /**
     * Get the elements which were not recognized.
     */
    @XmlAnyElement
    protected List<Object> getAnyElements() {
        return _anyElements;
    }

    protected void setAnyElements(final List<Object> anyElements) {
        _anyElements = anyElements;
    }
}
