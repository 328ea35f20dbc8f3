package com.telletix.licensing.gen3.productlicense.impl;

import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.crypto.api.ISignatureValidator;
import com.telletix.licensing.gen3.crypto.api.SignatureValidationException;
import com.telletix.licensing.gen3.entity.License;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.productlicense.api.IProductLicenseService;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Product license manager implementation for an existing license.
 */
public class ExistingLicenseManager extends InvalidLicenseManager {

    private static final Logger LOG = LoggerFactory.getLogger(ExistingLicenseManager.class);

    /**
     * Signature validator accepting any signature, used to parse remote license data without checking its signature
     */
    public static final ISignatureValidator alwaysValidSignature = new AlwaysValidSignature();

    private static class AlwaysValidSignature implements ISignatureValidator {

        @Override
        public boolean isSignatureValid(byte[] licenseData, byte[] licenseDataSignature) throws IllegalArgumentException, SignatureValidationException {
            return true;
        }
    }

    /**
     * The local license object, always non-null
     */
    private final License _license;

    /**
     * The available license object, not-null whenever an update is necessary
     */
    private License _availableLicense;

    /**
     * Constructor with product info, the appropriate product licensing service, and the existing local license
     *
     * @param productInfo          the intended product
     * @param productLicenseService from where the TelleTix license shall be fetched next time it's requested
     * @param localLicense         the existing TelleTix license
     */
    public ExistingLicenseManager(ProductInfo productInfo, IProductLicenseService productLicenseService,
                                  License localLicense) {
        super(productInfo, productLicenseService);
        _license = localLicense;
    }

    /**
     * Returns the locally available TelleTix license; the returned instance is always non-null
     *
     * @return the locally available TelleTix license
     * @see #onGetLicense()
     */
    protected final License getLocalLicense() {
        assert _license != null;
        return _license;
    }

    @Override
    protected void onGetLicense() throws InvalidLicenseException, LocalStoreException {
        if (isSynchronizable()) {
            syncLicense();
        } else {
            getProductInfo().validateLicense(getLocalLicense());
        }
    }

    @Override
    protected ILicense getValidLicense() throws InvalidLicenseException {
        throw new InvalidLicenseException("Getting of the TelleTix license failed; "
                + "The stored license is for different product version");
    }

    /**
     * Synchronization of an existing product license
     */
    @Override
    protected final void getSynchronizedLicense() throws LicenseSyncException, InvalidLicenseException,
                                                         LocalStoreException {
        if (isSynchronizable()) {
            syncSynchronizableLicense();
        } else {
            throw new LicenseSyncException("Synchronization of the TelleTix license failed "
                    + "because the stored license is not synchronizable");
        }
    }

    @Override
    public boolean isSynchronizable() {
        return getLocalLicense().getLicenseType().isSynchronizable();
    }

    private void syncSynchronizableLicense() throws LocalStoreException, InvalidLicenseException,
                                                    LicenseSyncException {
        assert isSynchronizable();
        LOG.debug("attempting to synchronize license:\n" + getLocalLicense());
        try {
            boolean newLicenseAvailable = isNewLicenseAvailable();
            getSynchronizationListener().handleLicenseSynchronizationCompleted(newLicenseAvailable);
            if (newLicenseAvailable) {
                LOG.debug("new license is available for license:\n" + getLocalLicense());
                if (isUpdateEnabled()) {
                    assert _availableLicense != null;
                    LOG.debug("license update is enabled for license:\n" + _availableLicense);
                    activateLicense();
                }
            }
        } catch (Gen3ServiceException exception) {
            throw LicenseSyncException.getInstance("Synchronization of the TelleTix license failed", exception);
        } catch (ActivationException e) {
            throw LicenseSyncException.getInstance("Synchronization of the TelleTix license failed", e);
        }
    }

    private boolean isNewLicenseAvailable() throws Gen3ServiceException, LocalStoreException {
        assert isSynchronizable();
        return getProductLicenseService().isNewLicenseAvailable(getActivationKey(), getProductInfo());
    }

    /**
     * Enables update of the local TelleTix license if there is an update available.
     *
     * @return <code>true</code> if the license update shall happen, <code>false</code> if there is no change required
     * @throws Gen3ServiceException    thrown by {@link #getRemoteLicense()}
     * @throws InvalidLicenseException thrown by {@link #parseIgnoreSignature(String)}
     * @see #getRemoteLicense()
     * @see #handleNewLicenseIsAvailable(ILicense)
     */
    protected boolean isUpdateEnabled() throws Gen3ServiceException, InvalidLicenseException {
        if (!isSynchronizable()) {
            throw new IllegalStateException(getUnsynchronizable());
        }
        String remoteLicenseData = getRemoteLicense();
        _availableLicense = parseIgnoreSignature(remoteLicenseData);
        return handleNewLicenseIsAvailable(_availableLicense);
    }

    /**
     * Retrieves the product license for this product
     *
     * @return the actual product license
     * @throws Gen3ServiceException Gen3 service exception
     */
    protected String getRemoteLicense() throws Gen3ServiceException {
        if (!isSynchronizable()) {
            throw new IllegalStateException(getUnsynchronizable());
        }
        return getProductLicenseService().getRemoteLicense(getActivationKey(), getProductInfo());
    }

    /**
     * Converts a remote license data to {@link ILicense} using {@link #alwaysValidSignature} i.e. ignoring signature.
     *
     * @param remoteLicenseData the remote license data
     * @return the parsed license data
     * @throws InvalidLicenseException when the remote license data format is invalid
     */
    protected License parseIgnoreSignature(String remoteLicenseData) throws InvalidLicenseException {
        if (remoteLicenseData == null) {
            throw new IllegalArgumentException("The remote license data cannot be a null!");
        }
        return getProductLicenseService().parseLicense(remoteLicenseData, alwaysValidSignature);
    }

    /**
     * Sends notification to the attached listener
     * Method is called only if there is a new available license for this product.
     *
     * @param remoteLicense the available license
     * @return whether the local license shall be updated to the available license
     */
    protected boolean handleNewLicenseIsAvailable(ILicense remoteLicense) {
        if (remoteLicense == null) {
            throw new IllegalArgumentException("The remote license cannot be a null!");
        }
        return getSynchronizationListener().handleNewLicenseIsAvailable(getLocalLicense(), remoteLicense);
    }

    /**
     * Activate the available license
     *
     * @throws LocalStoreException  local store exception, when the license activation fails
     * @throws ActivationException  activation exception, when the license activation fails
     * @throws InvalidLicenseException invalid license exception, when the parsing fails
     * @see #syncSynchronizableLicense()
     */
    private void activateLicense() throws LocalStoreException, InvalidLicenseException, ActivationException {
        assert _availableLicense != null;
        assert isSynchronizable();
        getProductLicenseService().activateLicense(_availableLicense.toActivationBuilder(getProductInfo()));
    }

    /**
     * The activation key of the local stored license.
     *
     * @return the activation key
     */
    private String getActivationKey() {
        return getLocalLicense().getActivationKey();
    }
}
