package com.telletix.licensing.gen3.localstore.persister.api;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;

/**
 * The factory responsible for the creation of the local store instances.
 */
public interface ILocalStorePersister {

	/**
	 * Loads the local store.
	 *
	 * @return the local store object
	 * @throws LocalStoreException
	 *             if the operation failed
	 */
	ILocalStore load() throws LocalStoreException;

	/**
	 * Updates local store using the given updater.
	 * <p>
	 * It is expected that the persister implementation will persist all changes to the underlying static store
	 * in order to the local store updates are not lost.
	 *
	 * @param localStoreUpdater
	 *            the policy which is responsible for the update of the local store object
	 * @return the instance of the local store which reflects all the updates made
	 * @throws LocalStoreException
	 *             if the operation failed
	 */
	ILocalStore update(ILocalStoreUpdater localStoreUpdater) throws LocalStoreException;

	/**
	 * Updates the local store using the given updater.
	 *
	 * @param writeMode
	 *            the write mode for updates
	 * @return the instance of the local store which reflects all the updates made
	 * @throws LocalStoreException
	 *             if the operation failed
	 */
	ILocalStore update(ILocalStoreUpdater localStoreUpdater, PersisterWriteMode writeMode) throws LocalStoreException;

	/**
	 * Gets the last modification time of the local store file.
	 *
	 * @return the last modification time of the underlying static instance of the local store
	 * @throws LocalStoreException
	 *             if the modification time cannot be determined
	 */
	long getLastModificationTime() throws LocalStoreException;

}
