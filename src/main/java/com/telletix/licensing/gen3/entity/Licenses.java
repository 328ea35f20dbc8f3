/*
 * Holds a read-only list of License objects and can split it into activations and deactivations;
 * each split is a new Licenses built through getLicenses. The factory copies the input into a new
 * ArrayList before wrapping it as unmodifiable, so later changes to the caller's list are not
 * seen.
 */
package com.telletix.licensing.gen3.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Licenses implements Iterable<License> {

	public static Licenses getLicenses(List<License> licenses) {
		if (licenses == null) {
			throw new IllegalArgumentException("The licenses cannot be null");
		}
		return new Licenses(new ArrayList<License>(licenses));
	}

	private final List<License> _licenses;

	private Licenses(final List<License> licenses) {
		assert licenses != null;
		_licenses = Collections.unmodifiableList(licenses);
	}

	/**
	 * Keeps the original order; if nothing matches, the result is an empty Licenses, not null.
	 */
	public Licenses getActivationsOnly() {
		final List<License> licenses = new ArrayList<License>();
		for (final License license : _licenses) {
			if (!license.isDeactivation()) {
				licenses.add(license);
			}
		}
		return getLicenses(licenses);
	}

	public Licenses getDeactivationsOnly() {
		final List<License> licenses = new ArrayList<License>();
		for (final License license : _licenses) {
			if (license.isDeactivation()) {
				licenses.add(license);
			}
		}
		return getLicenses(licenses);
	}

	@Override
	public Iterator<License> iterator() {
		// The iterator comes from the unmodifiable view, so calling remove on it throws
		// UnsupportedOperationException.
		return _licenses.iterator();
	}
}
