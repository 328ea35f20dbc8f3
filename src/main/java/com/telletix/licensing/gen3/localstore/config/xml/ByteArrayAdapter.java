/*
 * JAXB adapter that stores byte arrays as Base64 text: marshal applies
 * ByteArrayUtils.hideByteArray and then encodes, unmarshal decodes and then applies
 * exposeByteArray, and null maps to null both ways.
 */
package com.telletix.licensing.gen3.localstore.config.xml;

import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.ByteArrayUtils;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class ByteArrayAdapter extends XmlAdapter<String, byte[]> {

	public ByteArrayAdapter() {
		super();
	}

	@Override
	public byte[] unmarshal(final String v) throws Exception {
		if (v != null) {
			return ByteArrayUtils.exposeByteArray(Base64Utils.decode(v));
		} else {
			return null;
		}
	}

	@Override
	public String marshal(final byte[] v) throws Exception {
		if (v != null) {
			return Base64Utils.encode(ByteArrayUtils.hideByteArray(v));
		} else {
			return null;
		}
	}
}
