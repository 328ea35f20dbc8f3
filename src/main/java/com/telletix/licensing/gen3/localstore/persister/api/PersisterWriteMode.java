/*
 * Only ALL answers true, so DYNAMIC_DATA_ONLY updates skip writing the file.
 */
package com.telletix.licensing.gen3.localstore.persister.api;

public enum PersisterWriteMode {

	DYNAMIC_DATA_ONLY,

	ALL {
		@Override
		public boolean canStoreToPrimaryStore() {
			return true;
		}
	};

	public boolean canStoreToPrimaryStore() {
		return false;
	}

}
