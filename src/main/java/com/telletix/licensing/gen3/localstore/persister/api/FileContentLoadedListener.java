package com.telletix.licensing.gen3.localstore.persister.api;

import java.io.IOException;

/**
 * Is called when the store file has been loaded.
 */
public interface FileContentLoadedListener {

	/**
	 * Is called when the store file has been loaded.
	 *
	 * @param fileContent
	 *            the store file content before any update
	 * @throws IOException
	 *             if the operation failed
	 */
	void onFileContentLoaded(byte[] fileContent) throws IOException;

}
