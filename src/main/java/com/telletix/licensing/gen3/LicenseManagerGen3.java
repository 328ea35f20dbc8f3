/*
 * Coordinates license activation, lookup, storage and online synchronization on top of the
 * inherited manager, which holds the machine id, local store, signature validator and license
 * service client. The three activateLicense overloads all funnel into the private activate method.
 * That method calls the service, parses the returned license strings, removes deactivated licenses
 * and then stores activated ones. Per-product reads, stores and syncs are delegated to product
 * license managers obtained through getProductLicenseManager from a factory bound to this
 * instance. Sync listeners live in a concurrent map keyed by product key. Background syncs run on
 * the injected executor only once the next check time has passed, which is the last stored sync
 * time plus the service's check frequency in hours.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.CustomerContactDetailsException;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManagerFactory;
import com.telletix.licensing.gen3.localstore.api.IStoredLicense;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.localstore.api.StoredLicenseInfo;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseManager;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.ILicenseServiceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backs {@link ILicenseManagerGen3} implementation
 */
class LicenseManagerGen3 extends LicenseManager implements ILicenseManagerGen3 {


    /**
     * Logged at debug level at the end of each activateLicense overload, after activate has
     * returned without throwing.
     */
    private static final String MSG_ACTIVATION_SUCCESS = "activateLicense was successfully finished";

    /**
     * Has six %s placeholders, filled in the legacy overload's parameter order; String.format
     * renders a null argument as "null".
     */
    private static final String MSG_LEGACY_ACTIVATION_INVOKED =
            "activateLicense was invoked with parameters [activationKey=\"%s\", productKey=\"%s\", productVersion=\"%s\", "
                    + "licenseTemplateVersion=\"%s\", buildDate=\"%s\", customerContactDetails=\"%s\"]";

    private static final String MSG_ACTIVATION_INVOKED =
            "activateLicense was invoked with parameters [activationRequest=%s]";

    private static final String UPDATE_CUSTOMER_FAILED_MSG =
            "Updating of customer details on the TelleTix license failed; please contact TelleTix support "
                    + "for help";

    private static final Logger LOG = LoggerFactory.getLogger(LicenseManagerGen3.class);

    /**
     * Keyed by product key and shared by register, unregister and lookup calls, including lookups
     * from product managers that may run on the background executor. ConcurrentHashMap rejects
     * null keys and values.
     */
    private final Map<String, ILicenseSynchronizationListener> _licenseSyncHandlers =
            new ConcurrentHashMap<String, ILicenseSynchronizationListener>();

    /**
     * Runs the tasks queued by syncAsynchronously; whether they run on another thread or inline is
     * decided by the supplied Executor.
     */
    private final Executor _backgroundSynchronizer;
    private final ProductLicenseManagerFactory _productLicenseManagerFactory;

    LicenseManagerGen3(UniqueMachineId uniqueMachineId, ILocalStoreManagerFactory localStoreFactory,
            ISignatureValidator licenseValidator, ILicenseServiceManager licenseServiceManager,
            Executor backgroundSynchronizer) {
        super(uniqueMachineId, localStoreFactory, licenseValidator, licenseServiceManager);
        _backgroundSynchronizer = backgroundSynchronizer;
        // The factory is bound to this manager, and every per-product manager used in this class
        // comes from it through getProductLicenseManager.
        _productLicenseManagerFactory = new ProductLicenseManagerFactory(this);
    }

    /**
     * Activates a license built from the given attributes and stores the given customer contact details.
     */
    @Override
    public void activateLicense(String activationKey, String productKey, ProductVersion productVersion,
            int licenseTemplateVersion, long buildDate, CustomerContact customerContactDetails)
                    throws ActivationException, LocalStoreException {
        LOG.debug(String.format(MSG_LEGACY_ACTIVATION_INVOKED, activationKey, productKey, productVersion,
                licenseTemplateVersion, buildDate, customerContactDetails));
        // The contact is replaced before activation is attempted, so it stays replaced even if
        // activate later throws.
        setCustomerContact(customerContactDetails);
        // Packing the loose parameters into an ActivationRequest lets the legacy call share the
        // same activate path as the other overloads.
        activate(ActivationRequest.getBuilder().setActivationKey(activationKey).setProductKey(productKey)
                .setProductVersion(productVersion).setLicenseTemplateVersion(licenseTemplateVersion)
                .setBuildDate(buildDate).setCustomerContactDetails(customerContactDetails).build());
        LOG.debug(MSG_ACTIVATION_SUCCESS);
    }

    /**
     * Activates the specified {@link ActivationRequest}.
     * Replaces the currently assigned registration details with the ones of the request.
     */
    @Override
    public void activateLicense(ActivationRequest activationRequest)
            throws ActivationException, LocalStoreException {
        // This explicit check is needed because activate only asserts non-null, and assertions may
        // be disabled at runtime.
        if (activationRequest == null) {
            throw new IllegalArgumentException("The activation request cannot be null");
        }
        LOG.debug(String.format(MSG_ACTIVATION_INVOKED, activationRequest));
        setCustomerContact(activationRequest.getCustomerContactDetails());
        activate(activationRequest);
        LOG.debug(MSG_ACTIVATION_SUCCESS);
    }

    /**
     * Activates the specified {@code ActivationRequestBuilder} using the registration details
     * currently assigned to the {@code MachineId}.
     */
    @Override
    public void activateLicense(ActivationRequest.ActivationRequestBuilder activationRequestBuilder)
            throws ActivationException, LocalStoreException {
        if (activationRequestBuilder == null) {
            throw new IllegalArgumentException("The activation request cannot be null");
        }
        // The request is completed with the currently assigned contact; unlike the other
        // overloads, this one leaves the stored contact unchanged.
        ActivationRequest activationRequest = activationRequestBuilder
                .setCustomerContactDetails(getCustomerContact()).build();
        LOG.debug(String.format(MSG_ACTIVATION_INVOKED, activationRequest));
        activate(activationRequest);
        LOG.debug(MSG_ACTIVATION_SUCCESS);
    }

    private void activate(ActivationRequest activationRequest)
            throws ActivationException, LocalStoreException {
        assert (null != activationRequest);
        // Created from the request before the service is contacted; each activated license later
        // gets a copy of it with its own product key and template version.
        ProductInfo productInfo = ProductInfo.getProductInfo(activationRequest.getProductKey(),
                activationRequest.getProductVersion(), activationRequest.getLicenseTemplateVersion(),
                activationRequest.getBuildDate());
        List<String> licenseData;
        try {
            licenseData = getLicenseServiceManager().activateLicenses(activationRequest);
        } catch (Gen3ServiceException e) {
            // Service failures surface as ActivationException; at this point nothing has been
            // removed or stored locally yet.
            throw ActivationException.getInstance("Activation of the TelleTix license failed", e);
        }
        // License strings that fail to parse are logged and dropped, so the remaining licenses are
        // still applied.
        Licenses licenses = toLicenses(licenseData);
        // Process deactivations first.
        for (License license : licenses.getDeactivationsOnly()) {
            try {
                removeLicense(license);
            } catch (LocalStoreException e) {
                // A removal failure is only logged, so the other deactivations and all activations
                // still run.
                LOG.warn("Removing of the license failed " + license, e);
            }
        }
        for (License license : licenses.getActivationsOnly()) {
            // Example: a request for product A returns licenses for A and B. B's stored info keeps
            // the request's version and build date but takes B's own key and template version.
            ProductInfo currentProductInfo = productInfo.toBuilder().setProductKey(license.getProductKey())
                    .setLicenseTemplateVersion(license.getLicenseTemplateVersion()).build();
            // A LocalStoreException here propagates and stops the remaining stores, while the
            // deactivations above have already been applied.
            storeLicense(license.getBase64EncodedLicense(), currentProductInfo);
        }
    }

    /**
     * Each license string is parsed on its own. Invalid ones are logged and skipped, so an
     * all-invalid or empty input yields Licenses built from an empty list.
     */
    private Licenses toLicenses(List<String> licenseFiles) {
        assert licenseFiles != null;
        List<License> licenses = new ArrayList<License>();
        for (String licenseFile : licenseFiles) {
            try {
                License license = parseLicense(licenseFile);
                licenses.add(license);
            } catch (InvalidLicenseException e) {
                LOG.error("License is invalid, the license file is " + licenseFile, e);
            }
        }
        return Licenses.getLicenses(licenses);
    }

    @Override
    public ILicense getLicense(String productName, ProductVersion productVersion, int licenseTemplateVersion,
            long productRtmDate, boolean forceOnlineCheck)
                    throws InvalidLicenseException, LicenseSyncException, LocalStoreException {
        ProductInfo productInfo = ProductInfo.getProductInfo(productName, productVersion,
                licenseTemplateVersion, productRtmDate);
        // arguments have been validated - log the arguments the caller provided and return the product license
        LOG.debug("getLicense was invoked", productInfo, forceOnlineCheck);
        IProductLicenseManager productLicenseManager = getProductLicenseManager(productInfo);
        // A forced check syncs only when the product manager reports it can; otherwise its reason
        // is logged as a warning and the locally held license is still returned.
        if (forceOnlineCheck) {
            // synchronize the license if the override is on when the license is synchronizable
            if (productLicenseManager.isSynchronizable()) {
                productLicenseManager.syncLicense();
            } else {
                LOG.warn(productLicenseManager.getUnsynchronizable());
            }
        }
        // Read after any sync, so a forced check returns the refreshed state.
        ILicense license = productLicenseManager.getLicense();
        LOG.debug("getLicense was successfully finished");
        return license;
    }

    @Override
    public void syncLicenses() {
        Map<String, ILicense> licenseMap;
        try {
            // If listing the stored licenses fails, the whole run ends here with only a log entry;
            // this method never throws a checked exception.
            licenseMap = getLicenses();
        } catch (IOException exception) {
            LOG.error("Could not retrieve any product licenses from the local license store because of underlying "
                    + "exception " + exception.getClass().getName() + ": " + exception.getMessage(), exception);
            return;
        }
        // This guard is required because syncLicensesDebug asserts that the map is non-empty.
        if (!licenseMap.isEmpty()) {
            syncLicensesDebug(licenseMap);
            for (Map.Entry<String, ILicense> product : licenseMap.entrySet()) {
                ILicense productLicense = product.getValue();
                // synchronize the product license
                if (null != productLicense) {
                    // Each product's checked failure is logged and the loop moves on, so one bad
                    // license does not block the rest. A RuntimeException is not caught and ends
                    // the loop.
                    try {
                        syncLicense(productLicense);
                    } catch (InvalidLicenseException exception) {
                        LOG.error("Skipping license synchronization for product " + productLicense.getDisplayName()
                                + " because of underlying exception " + exception.getClass().getName() + ": "
                                + exception.getMessage(), exception);
                    } catch (LicenseSyncException exception) {
                        LOG.error("Skipping license synchronization for product " + productLicense.getDisplayName()
                                + " because of underlying exception " + exception.getClass().getName() + ": "
                                + exception.getMessage(), exception);
                    } catch (LocalStoreException exception) {
                        LOG.error("Skipping license synchronization for product " + productLicense.getDisplayName()
                                + " because of underlying exception " + exception.getClass().getName() + ": "
                                + exception.getMessage(), exception);
                    }
                }
            }
        }
    }

    /**
     * Builds one debug line naming every product key in the map's iteration order; all of that
     * work is skipped unless debug logging is enabled.
     */
    private void syncLicensesDebug(Map<String, ILicense> licenseMap) {
        assert (null != licenseMap) : "licenseMap cannot be a null!";
        assert (!licenseMap.isEmpty()) : "licenseMap cannot be empty!";
        if (LOG.isDebugEnabled()) {
            StringBuilder message = new StringBuilder(1024);
            message.append("syncLicenses() attempting to synchronize the following ");
            int totalMapEntries = licenseMap.entrySet().size();
            message.append(totalMapEntries);
            message.append(" entr").append((totalMapEntries == 1) ? 'y' : "ies").append(": ");
            // An array sized exactly to the key set is filled in place by toArray.
            String[] productKeys = new String[totalMapEntries];
            licenseMap.keySet().toArray(productKeys);
            // Traces: with one key, the output is "a". With two, it is "a and b". With four, it is
            // "a," then " b," and " c," from the loop, then " and d", giving "a, b, c, and d".
            message.append(productKeys[0]);
            if (totalMapEntries > 1) {
                int lastIndex = totalMapEntries - 1;
                if (totalMapEntries > 2) {
                    message.append(',');
                    for (int index = 1; index < lastIndex; index++) {
                        message.append(' ').append(productKeys[index]).append(",");
                    }
                }
                message.append(" and ").append(productKeys[lastIndex]);
            }
            LOG.debug(message.toString());
        }
    }

    /**
     * The ILicense supplies the key and template version; the product version and build time come
     * from the stored license info, and that lookup's failures propagate as declared.
     */
    private void syncLicense(ILicense license)
            throws LicenseSyncException, LocalStoreException, InvalidLicenseException {
        assert (null != license) : "license cannot be a null!";
        String productKey = license.getProductKey();
        StoredLicenseInfo storedLicenseInfo = getStoredLicense(productKey).getStoredLicenseInfo();
        ProductVersion productVersion = storedLicenseInfo.getProductVersion();
        int licenseTemplateVersion = license.getLicenseTemplateVersion();
        long buildTime = storedLicenseInfo.getProductBuildTime();
        ProductInfo productInfo = ProductInfo.getProductInfo(productKey, productVersion,
                licenseTemplateVersion, buildTime);
        syncLicense(productInfo);
    }

    /**
     * This path syncs without consulting isSynchronizable, unlike getLicense and
     * syncAsynchronously.
     */
    private void syncLicense(ProductInfo productInfo) throws LocalStoreException, InvalidLicenseException {
        assert (null != productInfo) : "productInfo cannot be a null!";
        IProductLicenseManager productLicenseManager = getProductLicenseManager(productInfo);
        productLicenseManager.syncLicense();
    }

    /**
     * Every per-product operation in this class, including the background task, obtains its
     * manager through this method.
     */
    final IProductLicenseManager getProductLicenseManager(ProductInfo productInfo) throws LocalStoreException {
        assert (null != productInfo) : "The product info cannot be a null";
        return _productLicenseManagerFactory.getManager(productInfo);
    }

    @Override
    public void storeLicenseDetails(String productKey, byte[] license, ProductVersion productVersion,
            int licenseTemplateVersion, long rtmDate) throws LocalStoreException, InvalidLicenseException {
        // Checked before license.length is read for logging.
        if (license == null) {
            throw new IllegalArgumentException(
                    "Validation of the TelleTix license bytes failed; please contact TelleTix support for help");
        }
        ProductInfo productInfo = ProductInfo.getProductInfo(productKey, productVersion, licenseTemplateVersion,
                rtmDate);
        if (LOG.isDebugEnabled()) {
            LOG.debug("storeLicense() called with " + license.length + " byte array");
        }
        // new String(byte[]) decodes with the JVM's default charset, so non-ASCII license bytes
        // depend on the platform encoding.
        storeLicenseDetails(productInfo, new String(license));
        if (LOG.isDebugEnabled()) {
            LOG.debug("The new license has been successfully written to the Gen3 license store");
        }
    }

    private void storeLicenseDetails(ProductInfo productInfo, String licenseData)
            throws LocalStoreException, InvalidLicenseException {
        IProductLicenseManager productLicenseManager = getProductLicenseManager(productInfo);
        productLicenseManager.storeLicenseDetails(licenseData);
    }

    @Override
    public boolean registerLicenseSyncListener(String productKey, ILicenseSynchronizationListener newListener) {
        // Fast precondition tests first
        ValidationUtils.validateProductKey(productKey);
        // Without this check, ConcurrentHashMap.put would throw a NullPointerException; this turns
        // that case into an IllegalArgumentException.
        if (newListener == null) {
            throw new IllegalArgumentException("newListener must never be a null value");
        }
        // Silently replaces any listener already registered for the key, and the method returns
        // true either way.
        _licenseSyncHandlers.put(productKey, newListener);
        if (LOG.isInfoEnabled()) {
            LOG.info("Added license synchronization handler for product key " + productKey);
        }
        return true;
    }

    @Override
    public boolean unregisterLicenseSyncListener(String productKey) {
        // Fast precondition tests first
        ValidationUtils.validateProductKey(productKey);
        // Removing an unregistered key is a no-op, yet the method still logs the removal and
        // returns true.
        _licenseSyncHandlers.remove(productKey);
        if (LOG.isInfoEnabled()) {
            LOG.info("Removed license synchronization handler for product key " + productKey);
        }
        return true;
    }

    @Override
    public ILicenseSynchronizationListener getSynchronizationListener(ProductInfo productInfo) {
        // Returns null when no listener is registered for the product key.
        return _licenseSyncHandlers.get(productInfo.getProductKey());
    }

    @Override
    public String getURLToRenewOrUpgradeLicense(String productKey, boolean isRenew)
            throws InvalidLicenseException {
        ValidationUtils.validateProductKey(productKey);
        // Only the activation key is taken from the license; it is appended below with the product
        // key as raw, unencoded query values.
        ILicense license = getLicense(productKey);
        String activationKey = license.getActivationKey();
        StringBuilder url = new StringBuilder(1024);
        url.append("http://www.telletix.com/embedded_in_products/");
        // isRenew picks the renewal page; false picks the upgrade page. The query string is then
        // "?id=<productKey>&key=<activationKey>".
        if (isRenew) {
            url.append("renewalLink.aspx");
        } else {
            url.append("productUpgradeLink.aspx");
        }
        url.append("?id=").append(productKey);
        url.append("&key=").append(activationKey);
        return url.toString();
    }

    @Override
    public String getExtendedMachineUniqueId(String productKey) throws LocalStoreException, InvalidLicenseException {
        ValidationUtils.validateProductKey(productKey);
        // The template id comes from the parsed license, while the version and build time come
        // from stored info; all three go to the overload below.
        License license = getLicense(productKey);
        StoredLicenseInfo storedLicenseInfo = getStoredLicense(productKey).getStoredLicenseInfo();
        ProductVersion productVersion = storedLicenseInfo.getProductVersion();
        int licenseTemplateVersion = license.getTemplateId();
        long buildTime = storedLicenseInfo.getProductBuildTime();
        return getExtendedMachineUniqueId(productVersion, licenseTemplateVersion, buildTime);
    }

    @Override
    public String getExtendedMachineUniqueId(ProductVersion productVersion, int templateId, long buildTime)
            throws LocalStoreException {
        ValidationUtils.validateCommonAttributes(productVersion, templateId, buildTime);
        // product versions may vary, perform a manual validation
        ValidationUtils.validateProductVersion(productVersion);
        // The id is derived from the inherited machine info combined with the version, template id
        // and build time.
        return ExtendedMachineIdBuilder
                .createExtendedMachineId(getMachineInfo(), productVersion, templateId, buildTime);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCustomerContact(String activationKey, CustomerContact customerContactDetails)
            throws CustomerContactDetailsException, LocalStoreException {
        // Both inputs are validated before any remote call is made.
        ValidationUtils.validateActivationKey(activationKey);
        ValidationUtils.validateCustomerContact(customerContactDetails);
        if (LOG.isDebugEnabled()) {
            LOG.debug("setCustomerContact() called ", activationKey, customerContactDetails);
            // The existing contact is fetched only to log it, and only when debug logging is on.
            CustomerContact storedCustomerContactDetails = getCustomerContact();
            LOG.debug("Existing customer contact: " + storedCustomerContactDetails.toString());
        }
        try {
            // The remote update happens first, and the local contact is replaced only after it
            // succeeds, so a failed update leaves the stored contact unchanged.
            getLicenseServiceManager().updateRegistrationContactDetails(activationKey, customerContactDetails);
        } catch (Gen3ServiceException exception) {
            throw CustomerContactDetailsException.getInstance(UPDATE_CUSTOMER_FAILED_MSG, exception);
        } catch (RuntimeException exception) {
            throw CustomerContactDetailsException.getInstance(UPDATE_CUSTOMER_FAILED_MSG, exception);
        }
        setCustomerContact(customerContactDetails);
    }

    @Override
    public void syncAsynchronously(final ProductInfo productInfo) {
        // Checked on the caller's thread, because any failure inside the task is only logged.
        if (productInfo == null) {
            throw new IllegalArgumentException("Validation of the product info failed");
        }
        _backgroundSynchronizer.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on the executor. If the next check lies in the future, for example a last
                // sync one hour ago with a 24-hour frequency, the task does nothing.
                long nextCheckTime = getNextLicenseStatusCheckTimeForProduct(productInfo.getProductKey());
                // check that the following status check is due
                if (nextCheckTime <= System.currentTimeMillis()) {
                    try {
                        IProductLicenseManager productLicenseManager = getProductLicenseManager(productInfo);
                        // synchronize license status online if online-checking is enabled
                        if (productLicenseManager.isSynchronizable()) {
                            productLicenseManager.syncLicense();
                        } else {
                            LOG.debug(productLicenseManager.getUnsynchronizable());
                        }
                    } catch (LocalStoreException e) {
                        LOG.error("The synchronization in background failed", e);
                    } catch (InvalidLicenseException e) {
                        LOG.error("The synchronization in background failed", e);
                    } catch (RuntimeException e) {
                        LOG.error("The synchronization in background failed", e);
                    }
                }
            }
        });
    }

    @Override
    public long getNextLicenseStatusCheckTimeForProduct(String productkey) {
        ValidationUtils.validateProductKey(productkey);
        long lastCheckTime = getLastSyncTime(productkey);
        // no update - resolve the localstore exception by returning the current time (immediate update)
        if (lastCheckTime == 0) {
            return System.currentTimeMillis();
        }
        Calendar nextCheckTime = Calendar.getInstance();
        nextCheckTime.setTimeInMillis(lastCheckTime);
        // Example: a last sync at 10:00 with a frequency of 24 gives 10:00 on the following day;
        // Calendar.add carries the hour overflow into the date.
        nextCheckTime.add(Calendar.HOUR, getLicenseStatusCheckFrequencyForProduct(productkey));
        return nextCheckTime.getTimeInMillis();
    }

    private long getLastSyncTime(String productKey) {
        assert (null != productKey) : "productKey cannot be a null!";
        assert (!productKey.isEmpty()) : "productKey cannot be empty!";
        // Only LicenseNotFoundException from reading the stored info is mapped to 0; the lookup
        // call itself is outside the try.
        IStoredLicense storedLicense = getStoredLicense(productKey);
        long lastCheckTime;
        try {
            lastCheckTime = storedLicense.getStoredLicenseInfo().getLastSyncTime();
        } catch (LicenseNotFoundException e) {
            LOG.debug("The TelleTix license not found, using default (0) value for the last check time ",
                    productKey, e);
            lastCheckTime = 0L;
        }
        return lastCheckTime;
    }

    @Override
    public int getLicenseStatusCheckFrequencyForProduct(String productkey) {
        ValidationUtils.validateProductKey(productkey);
        // The service manager supplies the frequency, which
        // getNextLicenseStatusCheckTimeForProduct adds as a number of hours.
        return getLicenseServiceManager().getLicenseStatusCheckFrequency(productkey);
    }

}
