/*
 * Serves one product's licenses from a lazily loaded cache and synchronizes them with a remote
 * licensing service. Every query reads through getAllLicenses, which loads the product's licenses
 * from the injected service on first use and keeps them in _licenses until storeLicenses or
 * syncLicenses reloads them or refresh clears them. Queries narrow that list step by step: current
 * template version, then not expired, then the type of the first remaining license.
 * Synchronization takes the synchronizable licenses of the highest template version, asks the
 * service for each one's remote status and reports outcomes to the listeners; the silent and
 * background variants log and forward failures instead of throwing.
 */
package com.telletix.licensing.gen3.productlicense.impl;

import com.telletix.licensing.gen3.api.DifferentLicenseVersionException;
import com.telletix.licensing.gen3.api.ExpiredLicenseException;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseListeners;
import com.telletix.licensing.gen3.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.api.NoMaintenanceException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenses;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.RemoteLicenseStatus;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProductLicenses implements IProductLicenses {
    private static final Logger LOG = LoggerFactory.getLogger(ProductLicenses.class);
    /**
     * Passed to the status query only by the instance built in toBackgroundSynchronization; all
     * other instances leave _serviceUrl null.
     */
    private static final String BACKGROUND_SYNC_ENDPOINT = "https://licensestatusserver.vendor.example/licensing/larws3.svc/larw";
    /**
     * Format template filled with the product key when the remote status says no maintenance
     * covers activation.
     */
    private static final String ERR_NO_MAINTENANCE = "The license for product: %s cannot be updated because the product was released after your maintenance agreement expired. Contact Vendorco customer support to renew your maintenance.";
    private final IProductLicenseService _service;
    private final ProductInfo _product;
    private final LicenseListeners _listeners;
    /**
     * Every license the service holds for the product key; null means not yet loaded or cleared by
     * refresh.
     */
    private Licenses _licenses;
    /**
     * Null selects the service's default status query, non-null the overload taking this URL.
     */
    private final String _serviceUrl;

    /**
     * Instances made here always have a null service URL.
     */
    public static IProductLicenses getInstance(final ProductInfo product, final IProductLicenseService service,
        final LicenseListeners listeners) {
        return new ProductLicenses(product, service, listeners);
    }

    private ProductLicenses(final ProductInfo product, final IProductLicenseService service,
        final LicenseListeners listeners) {
        this(product, service, listeners, null);
    }

    private ProductLicenses(final ProductInfo product, final IProductLicenseService service,
        final LicenseListeners listeners, final String serviceUrl) {
        if (product == null) {
            throw new IllegalArgumentException("The product cannot be null");
        }
        if (service == null) {
            throw new IllegalArgumentException("The service cannot be null");
        }
        if (listeners == null) {
            throw new IllegalArgumentException("The license listeners cannot be null");
        }

        _service = service;
        _product = product;
        _listeners = listeners;
        _serviceUrl = serviceUrl;
    }

    @Override
    public void storeLicenses(final Licenses licenses) throws LocalStoreException, InvalidLicenseException {
        if (licenses == null) {
            throw new IllegalArgumentException("The licenses cannot be null");
        }
        // An empty collection is dropped before validation, so nothing reaches the service and the
        // cache is not reloaded.
        if (licenses.isEmpty()) {
            LOG.warn("Licenses are not being stored because the license collection contains no licenses");
            return;
        }
        // Every license is validated before any is stored, so a single mismatched license leaves
        // the store untouched.
        for (final License license : licenses) {
            validateLicense(license);
        }
        _service.storeLicenses(licenses);
        // Reloads the cache so later queries see what the service now holds.
        initAllLicenses();
    }

    private void validateLicense(final License license) throws InvalidLicenseException {

        // Checked only when the product has a key and the license is not a deactivation; the
        // comparison ignores case, so ABC-1 against abc-1 passes.
        if ((_product.getProductKey() != null) && !license.isDeactivation()) {
            if (!_product.getProductKey().equalsIgnoreCase(license.getProductKey())) {
                throw new InvalidLicenseException(
                    String
                        .format("The license %s is not for current product %s ", license.getProductKey(), _product.getProductKey()));
            }
        }
    }

    /**
     * Returns, rather than throws, the exception that best explains why isValid is false, and
     * throws IllegalStateException if it is true. With no licenses at all it reports not found; if
     * every license is expired it names the first expired one; otherwise non-expired licenses
     * exist but none matched the product's template version, so it reports a version mismatch for
     * the first of them. A store failure becomes a plain InvalidLicenseException.
     */
    @Override
    public InvalidLicenseException handleMissingLicense() {
        try {
            if (isValid()) {
                throw new IllegalStateException("The licenses contain at least one valid license");
            }
            if (getAllLicenses().isEmpty()) {
                return createLicenseNotFoundException();
            }
            if (getAllLicenses().getNotExpiredLicenses().isEmpty()) {
                return new ExpiredLicenseException(getAllLicenses().getExpiredLicenses().getFirst());
            }
            return new DifferentLicenseVersionException(getAllLicenses().getNotExpiredLicenses().getFirst());
        } catch (LocalStoreException e) {
            return new InvalidLicenseException("There is no suitable license for product " + _product.getProductKey());
        }
    }

    private LicenseNotFoundException createLicenseNotFoundException() {
        return new LicenseNotFoundException("No license exists for " + _product.getProductKey());
    }

    /**
     * True when at least one non-expired license of the product's template version exists.
     */
    @Override
    public boolean isValid() throws LocalStoreException {
        return !getLicenses().isEmpty();
    }

    /**
     * Ignores expiry: true only when no license matches the product's template version.
     */
    @Override
    public boolean isEmpty() throws LocalStoreException {
        return getCurrentLicenses().isEmpty();
    }

    /**
     * Keeps the non-expired licenses of the current template version that share the first one's
     * type; for example types X, Y, X yield the two X licenses.
     */
    @Override
    public Licenses getLicenses() throws LocalStoreException {
        if (!getAllValidLicenses().isEmpty()) {
            return getAllValidLicenses().getByType(getAllValidLicenses().getFirst().getLicenseType());
        }
        return Licenses.getEmptyLicenses();
    }

    private Licenses getAllValidLicenses() throws LocalStoreException {
        return getCurrentLicenses().getNotExpiredLicenses();
    }

    /**
     * Every narrower query starts from this filter of the cached list by the product's template
     * version.
     */
    private Licenses getCurrentLicenses() throws LocalStoreException {
        return getAllLicenses().getLicenseTemplateVersion(_product.getLicenseTemplateVersion());
    }

    /**
     * The task runs on a fresh instance with its own empty cache and the default status query, so
     * this instance keeps its cached list until refresh clears it.
     */
    @Override
    public Callable<Boolean> toSynchronization() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                new ProductLicenses(_product, _service, _listeners).syncLicenses();
                return Boolean.TRUE;
            }
        };
    }

    /**
     * Like toSynchronization, but the fresh instance carries the background endpoint and first
     * passes the service's background check.
     */
    @Override
    public Runnable toBackgroundSynchronization() {
        return new Runnable() {
            @Override
            public void run() {
                new ProductLicenses(_product, _service, _listeners, BACKGROUND_SYNC_ENDPOINT).syncLicensesInBackground();
            }
        };
    }

    /**
     * Runs only when there are licenses to sync and the service allows a background run for them,
     * then delegates to syncLicensesSilently; failures in these checks are logged and passed to
     * the listeners instead of thrown.
     */
    private void syncLicensesInBackground() {
        try {
            if (isSynchronizable()) {
                if (_service.canSynchronizeInBackground(getLicensesForSynchronization())) {
                    syncLicensesSilently();
                } else {
                    LOG.debug(
                        "The synchronization in background cannot be performed because it has been performed recently ");
                }
            } else {
                LOG.debug(
                    "The synchronization in background cannot be performed because there is no synchronizable license for product " + _product
                        .getProductKey());
            }
        } catch (LocalStoreException e) {
            handleSilentSynchronizationExceptions(e);
        } catch (RuntimeException e) {
            handleSilentSynchronizationExceptions(e);
        }
    }

    /**
     * Swallows LocalStoreException, LicenseSyncException and RuntimeException: with nothing to
     * sync it only logs, otherwise failures are logged and reported through
     * handleLicenseSyncFailed.
     */
    @Override
    public void syncLicensesSilently() {
        try {
            if (isSynchronizable()) {
                syncLicenses();
            } else {
                LOG.debug(
                    "The synchronization in background cannot be performed because there is no synchronizable license for product " + _product
                        .getProductKey());
            }
        } catch (LocalStoreException e) {
            handleSilentSynchronizationExceptions(e);
        } catch (LicenseSyncException e) {
            handleSilentSynchronizationExceptions(e);
        } catch (RuntimeException e) {
            handleSilentSynchronizationExceptions(e);
        }
    }

    private void handleSilentSynchronizationExceptions(Exception e) {
        LOG.error("The synchronization failed", e);
        _listeners.handleLicenseSyncFailed(e);
    }

    /**
     * Callers must check isSynchronizable first, since an empty set throws IllegalStateException.
     * Licenses are synced in turn; the first failure stops the loop and skips the cache reload.
     */
    @Override
    public void syncLicenses() throws LicenseSyncException, LocalStoreException {
        if (!isSynchronizable()) {
            throw new IllegalStateException("There is no synchronizable license");
        }
        LOG.debug("The synchronization of " + _product.getProductKey() + " begins");
        for (final License license : getLicensesForSynchronization()) {
            syncLicense(license);
        }
        initAllLicenses();
        LOG.debug("The synchronization of " + _product.getProductKey() + " is successfully finished");
    }

    @Override
    public boolean isSynchronizable() throws LocalStoreException {
        return !getLicensesForSynchronization().isEmpty();
    }

    /**
     * Keeps only the synchronizable licenses at the highest template version among them; versions
     * 2, 3 and 3 yield the two version 3 licenses.
     */
    @Override
    public Licenses getLicensesForSynchronization() throws LocalStoreException {
        return getSynchronizableLicenses().getByTemplateVersion(getSynchronizableLicenses().getHighestTemplateVersion());
    }

    @Override
    public ProductInfo getProductInfo() {
        return _product;
    }

    /**
     * Only drops the cache; the next query reloads from the service.
     */
    @Override
    public void refresh() throws LocalStoreException {
        _licenses = null;
    }

    /**
     * When a newer license exists, listeners are told the sync completed with true, the remote
     * copy is fetched, and the service syncs the stored license only if the listener accepts it.
     * Otherwise a no-maintenance status ends in NoMaintenanceException and any other status
     * reports completion with false. Service and license-validity errors are wrapped in
     * LicenseSyncException.
     */
    private void syncLicense(final License license) throws LicenseSyncException, LocalStoreException {
        try {
            final RemoteLicenseStatus remoteLicenseStatus = getRemoteLicenseStatus(license);
            if (remoteLicenseStatus.isNewLicenseAvailable()) {
                handleNewLicenseIsAvailable();
                final License remoteLicense = _service.getRemoteLicense(license.getActivationKey(), _product);
                if (_listeners.handleNewLicenseIsAvailable(license, remoteLicense)) {
                    _service.syncStoredLicense(license);
                } else {
                    LOG.debug("The synchronization of new license has been rejected by product.");
                }
            } else {
                if (remoteLicenseStatus == RemoteLicenseStatus.NO_MAINTENANCE_TO_ACTIVATE) {
                    throw toNoMaintenanceException();
                }
                handleNewLicenseIsNotAvailable();
            }
        } catch (Gen3ServiceException e) {
            throw LicenseSyncException.getInstance("The license cannot be synchronized", e);
        } catch (InvalidLicenseException e) {
            throw LicenseSyncException.getInstance("The license cannot be synchronized", e);
        }
    }

    private RemoteLicenseStatus getRemoteLicenseStatus(final License license) throws Gen3ServiceException, LocalStoreException {
        if (_serviceUrl == null) {
            return _service.getRemoteLicenseStatus(license);
        } else {
            return _service.getRemoteLicenseStatus(license, _serviceUrl);
        }
    }

    private NoMaintenanceException toNoMaintenanceException() {
        return new NoMaintenanceException(String.format(ERR_NO_MAINTENANCE, _product.getProductKey()));
    }

    private void handleNewLicenseIsAvailable() {
        LOG.debug("The new license is available at the Vendorco licensing server.");
        _listeners.handleLicenseSynchronizationCompleted(true);
    }

    private void handleNewLicenseIsNotAvailable() {
        LOG.debug("The new license is not available at the Vendorco licensing server.");
        _listeners.handleLicenseSynchronizationCompleted(false);
    }

    private Licenses getSynchronizableLicenses() throws LocalStoreException {
        return getAllLicenses().getSynchronizable();
    }

    /**
     * Every query passes through here, so the service is read on first use and again after
     * refresh.
     */
    private Licenses getAllLicenses() throws LocalStoreException {
        if (_licenses == null) {
            initAllLicenses();
        }
        return _licenses;
    }

    private void initAllLicenses() throws LocalStoreException {
        _licenses = _service.getLicenses(_product.getProductKey());
    }
}
