package com.telletix.licensing.gen3.service.api;

/**
 * Represents whether a license is available or not.
 */
public enum RemoteLicenseStatus {

    /**
     * No change in license status is available
     */
    CURRENT("Current"),
    /**
     * License maintenance upgrade is available
     */
    MAINTANCE_UPGRADE("MaintenanceUpgrade", true),
    /**
     * License upgrade is available
     */
    UPGRADE("Upgrade", true),
    /**
     * License downgrade is available
     */
    DOWNGRADE("Downgrade", true),
    /**
     * License tier upgrade is available
     */
    TIER_UPGRADE("TierUpgrade", true),
    /**
     * No maintenance is available to activate
     */
    NO_MAINTENANCE_TO_ACTIVATE("NoMaintenanceToActivate"),
    /**
     * When available license upgrade is for new version of the product
     * this is returned
     */
    AVAILABLE_FOR_DIFFERENT_VERSION("AvailableUpgradeForDifferentVersion"),
    /**
     * Status text not recognized by this client
     */
    UNKNOWN("Unknown");

    private final String _text;
    private final boolean _newVersionAvailable;

    RemoteLicenseStatus(String text) {
        this(text, false);
    }

    RemoteLicenseStatus(String text, boolean newVersionAvailable) {
        this._text = text;
        this._newVersionAvailable = newVersionAvailable;
    }

    /**
     * Returns the textual form of the status
     *
     * @return the status text
     */
    @Override
    public String toString() {
        return _text;
    }

    public static RemoteLicenseStatus fromString(String text) {
        if (text != null) {
            for (RemoteLicenseStatus myStatus : values()) {
                if (text.equalsIgnoreCase(myStatus._text)) {
                    return myStatus;
                }
            }
        }
        return UNKNOWN;
    }

    public boolean isNewLicenseAvailable() {
        return _newVersionAvailable;
    }
}
