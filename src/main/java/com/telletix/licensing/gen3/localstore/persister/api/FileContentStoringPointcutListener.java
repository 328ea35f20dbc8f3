package com.telletix.licensing.gen3.localstore.persister.api;

import java.io.IOException;

/**
 * Is called when the new local store file is ready to be stored to the static store.
 */
@SuppressWarnings("EmptyMethod")
public interface FileContentStoringPointcutListener {

	/**
	 * Is called when the new store file is ready to be stored to the static store.
	 * <p>
	 * The responsibility is to store the file content to the underlying static store or to
	 * call the storeOperation which does the file storing.
	 *
	 * @param fileContent
	 *            the new store file content
	 * @param storeOperation
	 *            the storing of the new file content can be postponed using this Runnable
	 * @throws IOException
	 *             if the operation failed
	 */
	void onFileContentStoringPointcut(byte[] fileContent, Runnable storeOperation) throws IOException;

}
