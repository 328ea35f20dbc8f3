/*
 * Base class for a license manager that serves one product: it keeps the product info, the license
 * service and a synchronization listener, all fixed at construction, and routes reads, syncs and
 * stores through the service. getLicense runs the subclass hook onGetLicense first, then reads the
 * stored license by product key and validates it against the product info. syncLicense runs the
 * subclass hook getSynchronizedLicense and turns each checked failure into a listener notification
 * followed by an InvalidLicenseException. storeLicenseDetails parses and validates the data before
 * choosing the evaluation or the regular store call.
 */
package com.telletix.licensing.gen3.productlicense.api;

import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseSyncException;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.ValidationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The common abstract superclass of all product license managers, which takes
 * the care of performing the common, logic-independent, tasks of the product
 * license manager.
 */
public abstract class AbstractProductLicenseManager implements IProductLicenseManager {
  private static final Logger LOG = LoggerFactory.getLogger(AbstractProductLicenseManager.class);

  /**
   * Fallback used when the service gives no listener for this product: it accepts every new
   * license by returning true and ignores completion and failure events, so
   * getSynchronizationListener never returns null.
   */
  private static final ILicenseSynchronizationListener DEFAULT_SYNC_LISTENER = new ILicenseSynchronizationListener() {
    @Override
    public boolean handleNewLicenseIsAvailable(final ILicense existingLicense, final ILicense newLicense) {
      return true;
    }

    @Override
    public void handleLicenseSynchronizationCompleted(final boolean isNewLicenseAvailable) {
    }

    @Override
    public void handleLicenseSyncFailed(final Throwable reasonForLicenseSyncFailed) {
    }

  };

  private final ProductInfo _productInfo;

  private final IProductLicenseService _productLicenseService;

  private final ILicenseSynchronizationListener _listener;

  /**
   * Create a new product license manager with the given product info. This
   * constructor saves the product info for usage in the protected methods,
   * and obtains the synchronization listener from the product license
   * service.
   * 
   * @param productInfo
   *          the product info of the product whose license is managed.
   * @param productLicenseService
   *          the product license service used for accessing the licenses.
   */
  public AbstractProductLicenseManager(final ProductInfo productInfo,
          final IProductLicenseService productLicenseService) {
    // Both arguments are checked before any field is set, because the listener lookup below calls
    // the service with the product info; the logged text and the thrown message differ.
    if (productInfo == null) {
      String message = "Validation of the TelleTix license failed; beause the product info object is null";
      LOG.error(message);
      throw new IllegalArgumentException("Validation of product information on the TelleTix product license manager failed");
    }
    if (productLicenseService == null) {
      String message = "Validation of the TelleTix license failed; beause the product license service object is null";
      LOG.error(message);
      throw new IllegalArgumentException("Validation of product license service on the TelleTix product license manager failed");
    }
    _productInfo = productInfo;
    _productLicenseService = productLicenseService;
    // Must follow the two assignments above, since the lookup reads both fields through the
    // getters; the listener is fetched once and kept for the life of the manager.
    _listener = loadSynchronizationListener();
  }

  private ILicenseSynchronizationListener loadSynchronizationListener() {
    ILicenseSynchronizationListener listener;
    listener = getProductLicenseService().getSynchronizationListener(getProductInfo());
    if (listener == null) {
      listener = DEFAULT_SYNC_LISTENER;
    }
    return listener;
  }

  protected final ILicenseSynchronizationListener getSynchronizationListener() {
    return _listener;
  }

  /**
   * @return the product info of the TelleTix product.
   */
  protected final ProductInfo getProductInfo() {
    assert _productInfo != null;
    return _productInfo;
  }

  protected final IProductLicenseService getProductLicenseService() {
    return _productLicenseService;
  }

  @Override
  public final ILicense getLicense() throws InvalidLicenseException, LocalStoreException {
    // The hook runs before the stored license is read, so a subclass can prepare the store or
    // throw first; if it throws, no license is read.
    onGetLicense();
    return getLocalLicense();
  }

  protected abstract void onGetLicense() throws InvalidLicenseException, LocalStoreException;

  private ILicense getLocalLicense() throws InvalidLicenseException {
    // The lookup uses only the product key, and the validation that follows rejects with
    // InvalidLicenseException any stored license that fails this product's checks, instead of
    // returning it.
    ILicense license = getProductLicenseService().getLicense(_productInfo.getProductKey());
    validateLicense(license);
    return license;
  }


  @Override
  public final void syncLicense() throws InvalidLicenseException {
    // Each of the three checked exceptions from the hook goes to handleSyncException; unchecked
    // exceptions pass straight through without telling the listener.
    try {
      getSynchronizedLicense();
    } catch (LicenseSyncException e) {
      handleSyncException(e);
    } catch (InvalidLicenseException e) {
      handleSyncException(e);
    } catch (LocalStoreException e) {
      handleSyncException(e);
    }
  }

  private void handleSyncException(final Exception e)
          throws InvalidLicenseException {
    // The listener gets the original exception first, and then the caller gets an
    // InvalidLicenseException that wraps it, so this method never returns normally.
    getSynchronizationListener().handleLicenseSyncFailed(e);

    throw toSyncException(e);
  }

  private InvalidLicenseException toSyncException(final Exception e) {
    return new InvalidLicenseException("Synchronization of license for product: " + _productInfo + " failed", e);
  }

  protected abstract void getSynchronizedLicense() throws LicenseSyncException, InvalidLicenseException,
          LocalStoreException;

  @Override
  public boolean isSynchronizable() {
    return false;
  }

  @Override
  public final String getUnsynchronizable() {
    // Built from the product info's string form and returned whatever isSynchronizable answers.
    return "The stored license for product " + getProductInfo() + " cannot be synchronized";
  }

  @Override
  public boolean isValid() {
    return false;
  }

  protected abstract ILicense getValidLicense() throws InvalidLicenseException;

  @Override
  public final void storeLicenseDetails(final String licenseData)
          throws LocalStoreException, InvalidLicenseException {
    // The raw string is checked before parsing, and parsing also validates against this product,
    // so data for another product fails before anything is written. The parsed license's
    // evaluation flag picks the store call, and the original string, not the parsed object, is
    // what gets stored.
    ValidationUtils.validateLicenseData(licenseData);

    ILicense newLicense = getStoreableLicense(licenseData);
    if (newLicense.isEvaluation()) {
      getProductLicenseService().storeEvaluationLicense(licenseData, _productInfo);
    } else {
      getProductLicenseService().storeLicense(licenseData, _productInfo);
    }
  }

  protected final ILicense getStoreableLicense(final String licenseData)
          throws InvalidLicenseException {
    assert licenseData != null;
    assert !licenseData.isEmpty();

    ILicense newLicense = parse(licenseData);

    return newLicense;
  }

  private ILicense parse(final String licenseData) throws InvalidLicenseException {
    assert licenseData != null : "license data cannot be a null!";
    assert !licenseData.isEmpty() : "license data cannot be empty!";
    
    // The parse uses the service's single-argument overload, and the result is validated against
    // this manager's product before it is returned.
    ILicense license = _productLicenseService.parseLicense(licenseData);
    validateLicense(license);
    return license;
  }

  protected final void validateLicense(final ILicense license) throws InvalidLicenseException {
    // Every license check in this class goes through here, so it all rests on the product info's
    // own rules.
    _productInfo.validateLicense(license);
  }

}
