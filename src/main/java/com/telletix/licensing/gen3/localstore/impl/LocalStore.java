/*
 * Holds the local store state in memory: licenses, customer contact, machine ID and product
 * information. Licenses and contact start as their empty instances, product info starts as an
 * immutable empty list, and the machine ID stays null until it is set. The machine ID and contact
 * setters reject null with IllegalArgumentException, while setProductInfo treats null as a reset
 * to the empty list.
 */
package com.telletix.licensing.gen3.localstore.impl;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.localstore.api.AbstractLocalStore;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The implementation of the local store which might be used for the serializable containers and the local static variables.
 */
public class LocalStore extends AbstractLocalStore implements ILocalStore {

	private Licenses _licenses = Licenses.getEmptyLicenses();
	private CustomerContact _customerContact = CustomerContact.getEmptyContact();
	/**
	 * Null until setMachineId stores a value, so getMachineId returns null before that.
	 */
	private UniqueMachineId _machineId;
	private List<ProductInfo> _productInfo;

	/**
	 * The constructor.
	 */
	public LocalStore() {
		super();
		// Sets the list right away so the non-null assertion in getProductInfo holds from
		// construction on.
		initProductInfo();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public UniqueMachineId getMachineId() throws LocalStoreException {
		return this._machineId;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setMachineId(final UniqueMachineId uniqueMachineId) throws LocalStoreException {
		if (uniqueMachineId != null) {
			this._machineId = uniqueMachineId;
		} else {
			throw new IllegalArgumentException("The unique machine ID cannot be null");
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ProductInfo> getProductInfo() throws LocalStoreException {
		assert this._productInfo != null;
		return this._productInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setProductInfo(final List<ProductInfo> list) {
		// Null resets the field to the empty list instead of storing null, which keeps the field
		// non-null.
		if (list == null) {
			initProductInfo();
		} else {
			// Copies the given list into a new ArrayList before wrapping it, so later changes to
			// the caller's list don't show here and callers of getProductInfo cannot modify it.
			this._productInfo = Collections.unmodifiableList(new ArrayList<ProductInfo>(list));
		}
	}

	/**
	 * Initializes the product information.
	 */
	private void initProductInfo() {
		this._productInfo = Collections.emptyList();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CustomerContact getCustomerContact() throws LocalStoreException {
		return this._customerContact;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setCustomerContact(final CustomerContact customerContact) throws LocalStoreException {
		if (customerContact != null) {
			this._customerContact = customerContact;
		} else {
			throw new IllegalArgumentException("The customer cannot be null");
		}
	}

	@Override
	protected Licenses getLocalLicenses() throws LocalStoreException {
		assert this._licenses != null;
		return this._licenses;
	}

	@Override
	protected void setLocalLicenses(final Licenses licenses) throws LocalStoreException {
		assert licenses != null;
		this._licenses = licenses;
	}
}
