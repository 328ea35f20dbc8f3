/*
 * JAXB form of one license: the Base64 license text as a data element, plus last access,
 * installation time and synchronization interval as attributes. The constructor flattens a License
 * into it. toLicense rebuilds a License for a given machine ID after checking that the data are
 * present and parsable.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.LicenseFile;
import com.telletix.licensing.gen3.entity.UniqueMachineId;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "license")
public class XmlLicense {
    private String _data;
    private long _lastAccess;
    private long _installationTime;
    private int _synchronizationInterval;

    public XmlLicense() {
    }

    public XmlLicense(License license) {
        if (license == null)
            throw new IllegalArgumentException("The license cannot be null");

        _data = license.getBase64EncodedLicense();
        _lastAccess = license.getLastSyncTime();
        _installationTime = license.getLicenseInstallationDate();
        _synchronizationInterval = license.getSynchronizationInterval();
    }

    /**
     * Null, empty or unparsable data raise the checked InvalidLicenseException, while a null
     * machine ID raises IllegalArgumentException.
     */
    public License toLicense(UniqueMachineId machineId) throws InvalidLicenseException {
        if (machineId == null)
            throw new IllegalArgumentException("The machine ID cannot be null");

        if (getData() == null || getData().isEmpty()) {
            throw new InvalidLicenseException("The stored license is invalid because it doesn't contain any license data");
        }

        LicenseFile file = LicenseFile.getInstance(getData());
        if (!file.isParsable()) {
            throw new InvalidLicenseException("The stored license is invalid because license data cannot be parsed");
        }

        // The stored timing values are set on the builder after it is created from the license
        // file, replacing whatever it started with.
        return file.toLicenseBuilder(machineId)
                .setLastSyncTime(getLastAccess())
                .setInstallationDate(getInstallationTime())
                .setSynchronizationInterval(getSynchronizationInterval())
                .build();
    }

    @XmlElement(name = "data")
    public String getData() {
        return _data;
    }

    public void setData(String data) {
        _data = data;
    }

    @XmlAttribute(name = "lastAccess")
    public long getLastAccess() {
        return _lastAccess;
    }

    /**
     * Zero and negative values are stored as 0; for example, -5 becomes 0 and 1500 stays 1500. The
     * constructor assigns the license's value without this check.
     */
    public void setLastAccess(long lastAccess) {
        if (lastAccess > 0) {
            _lastAccess = lastAccess;
        } else {
            _lastAccess = 0;
        }
    }

    @XmlAttribute(name = "installationTime")
    public long getInstallationTime() {
        return _installationTime;
    }

    public void setInstallationTime(long installationTime) {
        _installationTime = installationTime;
    }

    @XmlAttribute(name = "synchronizationInterval")
    public int getSynchronizationInterval() {
        return _synchronizationInterval;
    }

    public void setSynchronizationInterval(int synchronizationInterval) {
        _synchronizationInterval = synchronizationInterval;
    }
}
