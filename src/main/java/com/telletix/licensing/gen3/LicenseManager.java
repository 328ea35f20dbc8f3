/*
 * Shared base for license managers, tying the local license store, a signature validator and the
 * licensing web service to one machine id. Reading a license goes from the product key to the
 * stored entry, to its license text and install date, through parsing and signature checking, and
 * then to a License built for this machine. Returning a license first resets it on the service and
 * only then deletes the local copy. Listing licenses runs the same read path for every stored key
 * and drops entries that fail validation. Customer contact data is read from and written to the
 * same local store.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManager;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.ReturnLicenseException;
import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.LicenseFile;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManager;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManagerFactory;
import com.telletix.licensing.gen3.localstore.api.IStoredLicense;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.localstore.api.StoredLicenseInfo;
import com.telletix.licensing.gen3.productlicense.api.AbstractProductLicenseService;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.ILicenseServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class LicenseManager extends AbstractProductLicenseService implements ILicenseManager {

    private static final Logger LOG = LoggerFactory.getLogger(LicenseManager.class);
    private final ILocalStoreManagerFactory _localStoreFactory;
    private final ISignatureValidator _signatureValidator;

    private final ILicenseServiceManager _licenseServiceManager;

    private final UniqueMachineId _machineId;

    LicenseManager(UniqueMachineId machineId,
                          ILocalStoreManagerFactory localStoreFactory,
                          ISignatureValidator signatureValidator,
                          ILicenseServiceManager licenseServiceManager) {

        // Java requires the super call to come first, so the base class receives the factory and
        // service manager before the null checks below run.
        super(localStoreFactory, licenseServiceManager);

        if (machineId == null) {
            throw new IllegalArgumentException("The machine ID cannot be a null!");
        }

        if (localStoreFactory == null) {
            throw new IllegalArgumentException("Local store factory cannot be a null!");
        }

        if (signatureValidator == null) {
            throw new IllegalArgumentException("Signature validator cannot be a null!");
        }

        if (licenseServiceManager == null) {
            throw new IllegalArgumentException("License service manager cannot be a null!");
        }

        _localStoreFactory = localStoreFactory;
        _signatureValidator = signatureValidator;
        _licenseServiceManager = licenseServiceManager;
        _machineId = machineId;
    }

    @Override
    public void returnLicense(String productKey) throws IllegalArgumentException, ReturnLicenseException,
            LocalStoreException, InvalidLicenseException {

        ValidationUtils.validateProductKey(productKey);

        // getLicense runs before any service call, so a missing or corrupt local license fails
        // here and nothing is sent to the service.
        returnLicense(getLicense(productKey));
    }

    private void returnLicense(ILicense license) throws ReturnLicenseException, LocalStoreException {
        assert license != null : "license cannot be a null!";

        // Whether a license can be returned is decided by its license type alone; non-returnable
        // types are refused before the service is contacted.
        if (!license.getLicenseType().isReturnable()) {
            throw new ReturnLicenseException("This license is not returnable");
        }

        // A failed reset is wrapped as ReturnLicenseException and the local copy is kept, because
        // deleteLicense below is reached only after the service reset succeeds.
        try {
            _licenseServiceManager.resetLicense(license);
        } catch (Gen3ServiceException cause) {
            throw ReturnLicenseException.getInstance(
                    "Returning of the TelleTix license failed; please contact TelleTix support for help",
                    cause);
        }
        deleteLicense(license.getProductKey());
    }

    @Override
    public CustomerContact getCustomerContact() {
        return getLocalStoreManager().getCustomerContact();
    }

    @Override
    public void setCustomerContact(CustomerContact customerContactDetails)
            throws LocalStoreException,
            IllegalArgumentException {

        if (customerContactDetails == null) {
            throw new IllegalArgumentException(
                    "Validation of customer contact details on TelleTix license failed; please contact TelleTix support for help");
        }

        // Only the null check is done here; any further validation and the persistence are left to
        // the local store manager.
        getLocalStoreManager().storeCustomerContact(customerContactDetails);

        if(LOG.isDebugEnabled()) {
            LOG.debug("Successfully updated customer contact information in the local license store");
        }

        if(LOG.isTraceEnabled()) {
            // The full contact details are logged only at trace level; debug level logs just that
            // the update succeeded.
            LOG.trace("The new customer details are: " + customerContactDetails.toString());
        }
    }

    @Override
    public void deleteLicense(String productKey) throws LocalStoreException {
        ValidationUtils.validateProductKey(productKey);

        if(LOG.isDebugEnabled()) {
            LOG.debug("Deleting local license for product key " + productKey);
        }

        // getStoredLicense checks the key again, then the stored entry removes itself from the
        // local store.
        getStoredLicense(productKey).remove();

        if(LOG.isInfoEnabled()) {
            LOG.info("The local " + productKey + " license was successfully deleted from the Gen3 license store");
        }
    }

    /**
     * Failure of these asserts depends on -ea being enabled; when assertions are off,
     * getStoredLicense still rejects bad keys through ValidationUtils.
     */
    @Override
    public final License getLicense(String productKey) throws LicenseNotFoundException, InvalidLicenseException {
        assert productKey != null : "productKey cannot be a null!";
        assert !productKey.isEmpty() : "productKey cannot be empty!";

        IStoredLicense storedLicense = getStoredLicense(productKey);
        final StoredLicenseInfo storedLicenseInfo = storedLicense.getStoredLicenseInfo();

        final String licenseFile = storedLicenseInfo.getLicenseFile();
        final long installationDate = storedLicenseInfo.getInstallDate();

        // An install date of 0 is read as a damaged store entry, because parseLicense rejects any
        // install date of zero or less.
        if(installationDate == 0L) {
            throw new InvalidLicenseException("License corrupted");
        }

        // Uses the stored install date and the validator given to the constructor, so a license
        // read back from the store keeps its original install date.
        final License license = parseLicense(licenseFile, installationDate);
        return license;
    }

    @Override
    @Deprecated
    public String getUniqueMachineId() throws LocalStoreException {
        // Returns the Gen2 activation key form of the machine id, while getMachineInfo returns the
        // readable form.
        return getMachineId().getGen2ActivationKey();
    }

    protected final String getMachineInfo() throws LocalStoreException {
        return getMachineId().getReadableId();
    }

    @Override
    public Map<String, ILicense> getLicenses() throws LocalStoreException {
        // Builds a map keyed by product key. Stored licenses that fail parsing or the signature
        // check are logged and left out, so the map can hold fewer entries than there are stored
        // keys.
        List<String> productKeys = getLocalStoreManager().getStoredProductKeys();

        final Map<String, ILicense> map = new HashMap<>(productKeys.size());
        for (String productKey : productKeys) {
            try {
                map.put(productKey, getLicense(productKey));
            } catch (InvalidLicenseException exception) {
                LOG.warn("The local store contains invalid exception for product: " + productKey, exception);
            }
        }
        return map;
    }

    private UniqueMachineId getMachineId() {
        assert _machineId != null;
        return _machineId;
    }

    protected final ILocalStoreManager getLocalStoreManager() {
        return _localStoreFactory.getLocalStoreManager();
    }

    /**
     * Every store lookup in this class goes through this method, so the product key is validated
     * before the local store is queried.
     */
    protected final IStoredLicense getStoredLicense(String productKey) throws IllegalArgumentException {
        ValidationUtils.validateProductKey(productKey);

        return _localStoreFactory.getLocalStoreManager().getStoredLicense(productKey);
    }

    protected final ILicenseServiceManager getLicenseServiceManager() {
        return _licenseServiceManager;
    }

    @Override
    public final License parseLicense(String licenseFile, ISignatureValidator signatureValidator)
            throws InvalidLicenseException {

        // The current time becomes the install date, and the caller's validator is used instead of
        // the one given to the constructor.
        return parseLicense(licenseFile, System.currentTimeMillis(), signatureValidator);
    }

    @Override
    public final License parseLicense(String licenseFile, long licenseInstallationDate)
            throws InvalidLicenseException {

        return parseLicense(licenseFile, licenseInstallationDate, _signatureValidator);
    }

    @Override
    public final License parseLicense(String licenseFile)
            throws InvalidLicenseException {

        // Uses both defaults: the current time as install date and the constructor's signature
        // validator.
        return parseLicense(licenseFile, System.currentTimeMillis());
    }

    /**
     * Arguments are checked before parsing, so null or empty text, an install date of zero or
     * less, or a null validator raise IllegalArgumentException rather than
     * InvalidLicenseException.
     */
    private License parseLicense(String licenseFile, long licenseInstallationDate,
                                 ISignatureValidator signatureValidator)
            throws InvalidLicenseException {

        if (licenseFile == null) {
            throw new IllegalArgumentException("licenseFile cannot be a null value");
        }

        if (licenseFile.isEmpty()) {
            throw new IllegalArgumentException("licenseFile cannot be an empty String value");
        }

        if (licenseInstallationDate <= 0) {
            throw new IllegalArgumentException("licenseInstallationDate must be a value greater than 0");
        }

        if (signatureValidator == null) {
            throw new IllegalArgumentException("signatureValidator cannot be a null value");
        }

        final LicenseFile file = LicenseFile.getInstance(licenseFile);

        // The format is checked before the signature, so malformed text is reported as unparsable
        // and not as a bad signature.
        if (!file.isParsable()) {
            throw new InvalidLicenseException("The license cannot be parsed");
        }

        if (!file.isSignatureValid(signatureValidator)) {
            throw new InvalidLicenseException("There was a bad signature for this license");
        }

        // The license is built for this manager's machine id, and the install date is set on the
        // builder before build, so the License carries the date passed in.
        final License.LicenseBuilder licenseBuilder = file.toLicenseBuilder(getMachineId());
        licenseBuilder.setInstallationDate(licenseInstallationDate);

        final License license = licenseBuilder.build();
        return license;
    }


}
