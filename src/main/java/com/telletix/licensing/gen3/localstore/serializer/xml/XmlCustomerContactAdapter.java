/*
 * Converts between the API CustomerContact and its JAXB form. A null on either side becomes an
 * empty contact, so the customer element is always written and reading never yields null.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.CustomerContact;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlCustomerContactAdapter extends XmlAdapter<XmlCustomerContact, CustomerContact> {

    @Override
    public XmlCustomerContact marshal(CustomerContact v) {
        if (v != null)
            return new XmlCustomerContact(v);

        return new XmlCustomerContact();
    }

    @Override
    public CustomerContact unmarshal(XmlCustomerContact v) {
        if (v != null)
            return v.toCustomerContact();

        return CustomerContact.getEmptyContact();
    }
}
