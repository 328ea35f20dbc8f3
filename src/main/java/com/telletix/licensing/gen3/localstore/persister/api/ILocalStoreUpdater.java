package com.telletix.licensing.gen3.localstore.persister.api;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;

/**
 * The policy responsible for the update of the underlying local store.
 */
public interface ILocalStoreUpdater {

	/**
	 * Updates the local store.
	 *
	 * @param localStore
	 *            the local store to be updated
	 * @throws LocalStoreException
	 *             if the operation failed
	 */
	void update(ILocalStore localStore) throws LocalStoreException;

}
