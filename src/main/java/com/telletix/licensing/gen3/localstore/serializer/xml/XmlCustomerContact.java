/*
 * JAXB form of a customer contact: four string properties bound to XML elements. It is built from
 * a CustomerContact when writing and turned back into one by toCustomerContact when reading.
 * Fields start as empty strings. The setters, which JAXB calls while reading, pass values through
 * StringUtils.defaultString, and the getters assert that the field is non-null.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.util.StringUtils;

import javax.xml.bind.annotation.XmlElement;

public class XmlCustomerContact {
    private String _companyName = "";
    private String _name = "";
    private String _phoneNumber = "";
    private String _emailAddress = "";

    /**
     * JAXB needs this no-argument constructor; all four fields stay empty strings until set.
     */
    public XmlCustomerContact() {
    }

    /**
     * Copies the four values as given, without passing them through the setters.
     */
    public XmlCustomerContact(CustomerContact customer) {
        if (customer == null)
            throw new IllegalArgumentException("The customer cannot be null");

        _companyName = customer.getCompanyName();
        _name = customer.getName();
        _phoneNumber = customer.getPhoneNumber();
        _emailAddress = customer.getEmailAddress();
    }

    @XmlElement(name = "companyName")
    public String getCompanyName() {
        assert _companyName != null;
        return _companyName;
    }

    public void setCompanyName(String companyName) {
        _companyName = StringUtils.defaultString(companyName);
    }

    /**
     * The XML element is customerName, not name. Renaming it would make existing files load with
     * an empty name, because the setter would never be called.
     */
    @XmlElement(name = "customerName")
    public String getName() {
        assert _name != null;
        return _name;
    }

    public void setName(String name) {
        _name = StringUtils.defaultString(name);
    }

    @XmlElement(name = "phoneNumber")
    public String getPhoneNumber() {
        assert _phoneNumber != null;
        return _phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        _phoneNumber = StringUtils.defaultString(phoneNumber);
    }

    @XmlElement(name = "emailAddress")
    public String getEmailAddress() {
        assert _emailAddress != null;
        return _emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        _emailAddress = StringUtils.defaultString(emailAddress);
    }

    /**
     * Builds the API object from the getters. An instance read from XML with missing elements
     * therefore yields empty strings, not nulls, for those values.
     */
    public CustomerContact toCustomerContact() {
        return CustomerContact.getCustomerContact(getCompanyName(), getName(),
                getPhoneNumber(), getEmailAddress());
    }

    /**
     * Mixes the four fields in a fixed order with multiplier 31; equals compares the same four
     * fields, so equal contacts hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((_companyName == null) ? 0 : _companyName.hashCode());
        result = prime * result + ((_emailAddress == null) ? 0 : _emailAddress.hashCode());
        result = prime * result + ((_name == null) ? 0 : _name.hashCode());
        result = prime * result + ((_phoneNumber == null) ? 0 : _phoneNumber.hashCode());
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
        XmlCustomerContact other = (XmlCustomerContact) obj;

        return getCompanyName().equals(other.getCompanyName())
                && getEmailAddress().equals(other.getEmailAddress())
                && getName().equals(other.getName())
                && getPhoneNumber().equals(other.getPhoneNumber());
    }

}
