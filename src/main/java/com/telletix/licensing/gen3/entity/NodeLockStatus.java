/*
 * Only UNLOCKED and MATCHING override isValid to return true; INVALID and UNKNOWN keep the default
 * of false.
 */
package com.telletix.licensing.gen3.entity;

public enum NodeLockStatus {

	UNLOCKED {
		@Override
		public boolean isValid() {
			return true;
		}
	},
	MATCHING {
		@Override
		public boolean isValid() {
			return true;
		}
	},
	INVALID,
	UNKNOWN;

	public boolean isValid() {
		return false;
	}

}
