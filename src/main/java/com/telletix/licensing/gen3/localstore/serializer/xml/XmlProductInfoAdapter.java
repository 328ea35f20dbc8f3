/*
 * Converts between ProductInfo and its XML form XmlProductInfo for the installed products list,
 * mapping null to null in both directions; unmarshal also returns null for an entry without a
 * product key.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.entity.ProductInfo;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlProductInfoAdapter extends XmlAdapter<XmlProductInfo, ProductInfo> {

    @Override
    public XmlProductInfo marshal(final ProductInfo v) {
        if (v != null) {
            return new XmlProductInfo(v);
        }
        return null;
    }

    @Override
    public ProductInfo unmarshal(final XmlProductInfo v) {
        if (v != null) {
            return v.toProductInfo();
        }
        return null;
    }
}
