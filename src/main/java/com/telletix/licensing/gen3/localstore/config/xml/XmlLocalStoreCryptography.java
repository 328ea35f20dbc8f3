/*
 * JAXB-bound holder for a key and an IV under a config root element, written as elements X1 and X2
 * through ByteArrayAdapter. The annotations sit on the getters, so JAXB binds each getter/setter
 * pair as one property, and unmarshalling fills the fields through the setters.
 */
package com.telletix.licensing.gen3.localstore.config.xml;

import com.telletix.licensing.gen3.localstore.config.ILocalStoreCryptography;
import com.telletix.licensing.gen3.util.ByteArrayUtils;

import java.io.IOException;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "config")
public class XmlLocalStoreCryptography implements ILocalStoreCryptography {

	/**
	 * Both fields start null, and every getter and setter routes the value through
	 * ByteArrayUtils.cloneArray instead of storing or returning it directly.
	 */
	private byte[] _key;
	private byte[] _iv;

	/**
	 * {@inheritDoc}
	 */
	@Override
	@XmlElement(name = "X1")
	@XmlJavaTypeAdapter(ByteArrayAdapter.class)
	public byte[] getKey() throws IOException {
		return ByteArrayUtils.cloneArray(this._key);
	}

	@Override
	public void setKey(final byte[] key) throws IOException {
		this._key = ByteArrayUtils.cloneArray(key);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	@XmlElement(name = "X2")
	@XmlJavaTypeAdapter(ByteArrayAdapter.class)
	public byte[] getIV() throws IOException {
		return ByteArrayUtils.cloneArray(this._iv);
	}

	@Override
	public void setIV(final byte[] iv) throws IOException {
		this._iv = ByteArrayUtils.cloneArray(iv);
	}
}
