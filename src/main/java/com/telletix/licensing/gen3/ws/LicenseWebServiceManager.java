/*
 * Acts for one machine against a remote license web service. It turns activation, license reset,
 * license detail, contact update and status check calls into web service request objects, and
 * turns the responses into license strings, status values or Gen3ServiceException. Each operation
 * gets a web service from the injected factory, stamps the request with this machine's readable
 * id, makes the call and checks each layer of the response for null before using it. Both
 * activation overloads run through activate, which splits the returned license data into separate
 * license strings. Status checks also record a check frequency per product key, which
 * getLicenseStatusCheckFrequency reads later and which defaults to 24 when no check has run.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.InvalidFeatureException;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.entity.ValidationUtils;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.ILicenseServiceManager;
import com.telletix.licensing.gen3.service.api.RemoteLicenseStatus;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.axis.types.UnsignedByte;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This implementation of the Gen3 License Server service manager interface is responsible for
 * interaction with Gen3 License Server Web Service.
 */
public class LicenseWebServiceManager implements ILicenseServiceManager, ILicenseGen3WebserviceFactory {
    private static final Logger LOG = LoggerFactory.getLogger(LicenseWebServiceManager.class);
    private static final String INFO_CHECK_STATUS = "checkLicenseStatus(%s, %s) invoked";
    private static final String INFO_CHECK_STATUS_RETURN = "checkLicenseStatus() returns %s ";

    private static final String INFO_LICENSE_DETAILS = "getLicenseDetail(%s, %s) invoked";
    private static final String INFO_LICENSE_DETAILS_RETURN = "getLicenseDetail() returns %s ";

    private static final String INFO_LEGACY_ACTIVATE_LICENSE = "activateLicense(%s, %s, %s) invoked";
    private static final String INFO_ACTIVATE_LICENSE = "activateLicense(%s) invoked";
    private static final String INFO_ACTIVATE_LICENSE_SUCCESS = "activateLicense is successfully finished";
    /**
     * The %s placeholders are filled in this order: license data, activation result, message,
     * friendly name and update frequency.
     */
    private static final String INFO_ACTIVATE_LICENSE_RETURN = "activateLicense() returns ActivateResponse{licenseData=\"%s\", activationResult=\"%s\", message=\"%s\", friendlyName=\"%s\", updateFrequency=\"%s\"} ";

    private static final String ERR_ACTIVATE_LICENSE_FAILED = "Activation of the license failed";
    
    private static final String WARN_LICENSE_NOT_FOUND = "The license for current machine and product is not found on licensing server.";

    /**
     * Each operation asks this factory for a web service through getLicensingGen3Webservice, and
     * this class keeps no reference to what it returns.
     */
    private final ILicenseGen3WebserviceFactory _webServiceProvider; // factory to retrieve ILicensingGen3Webservice
    /**
     * Its readable form is the machine id placed in every request this class builds.
     */
    private final UniqueMachineId _machineId; // the machine ID
    /**
     * Written by checkLicenseStatus and read by getLicenseStatusCheckFrequency; nothing in this
     * class removes entries, so a frequency stays until the next status check for that product key
     * replaces it.
     */
    private final ConcurrentMap<String, Integer> _frequencyCheckMap = new ConcurrentHashMap<String, Integer>(); // product key to license status check frequency map

    /**
     * Constructor
     * 
     * @param machineId the machine id, cannot be a null
     */
    public LicenseWebServiceManager(UniqueMachineId machineId) {
        // Delegates to the package-private constructor with a DefaultWebServiceFactory, so the
        // null check on machineId happens there.
        this(machineId, new DefaultWebServiceFactory());
    }

    /**
     * Accepts any web service factory, which lets callers in the same package supply their own;
     * both arguments are checked for null here so that later calls can use the fields without
     * checking.
     */
    LicenseWebServiceManager(final UniqueMachineId machineId, ILicenseGen3WebserviceFactory webServiceProvider) {
        if (machineId == null) {
            throw new IllegalArgumentException("The machine id cannot be null");
        }
        if (webServiceProvider == null) {
            throw new IllegalArgumentException("The service provider cannot be a null");
        }
        this._machineId = machineId;
        this._webServiceProvider = webServiceProvider;
    }

    @Override
    public List<String> activateLicenses(String activationKey, ProductInfo productInfo,
        CustomerContact customerContactDetails) throws Gen3ServiceException {
        // The arguments are logged before validation, so a call with null product info still
        // leaves its arguments in the log.
        LOG.info(String.format(INFO_LEGACY_ACTIVATE_LICENSE, activationKey, productInfo, customerContactDetails));
        if (productInfo == null) {
            throw new IllegalArgumentException("Validation of the product info on the TelleTix license failed;"
                + " contact TelleTix Support for more help");
        }

        // Copies each ProductInfo field and the contact details into an ActivationRequest, so this
        // legacy overload and the request-based overload both reach the server through the same
        // activate path.
        final List<String> licenses =
            activate(ActivationRequest.getBuilder().setActivationKey(activationKey)
                .setProductKey(productInfo.getProductKey())
                .setProductVersion(productInfo.getProductVersion()).setBuildDate(productInfo.getBuildDate())
                .setLicenseTemplateVersion(productInfo.getLicenseTemplateVersion())
                .setCustomerContactDetails(customerContactDetails).build());
        // activate either returns a newly built list or throws, so this assertion only guards that
        // contract.
        assert licenses != null;
        LOG.info(INFO_ACTIVATE_LICENSE_SUCCESS);
        return licenses;
    }

    @Override
    public List<String> activateLicenses(ActivationRequest activationRequest) throws Gen3ServiceException {
        // The request is logged before the null check, so a null request is logged as "null" and
        // then rejected.
        LOG.info(String.format(INFO_ACTIVATE_LICENSE, activationRequest));

        if (activationRequest == null) {
            throw new IllegalArgumentException("The activation request cannot be null");
        }
        List<String> licenses = activate(activationRequest);
        assert licenses != null;
        LOG.info(INFO_ACTIVATE_LICENSE_SUCCESS);
        return licenses;
    }

    /**
     * @param activationRequest request sent to the Gen3 webService with all needed information
     *            except the machine id
     * @return new license if activation succeeds
     * @throws Gen3ServiceException license server exception
     */
    private List<String> activate(ActivationRequest activationRequest) throws Gen3ServiceException {
        assert activationRequest != null;
        try {
            // A new web service is requested from the factory on every activation; nothing is
            // cached between calls.
            final ILicensingGen3Webservice ws = getLicensingGen3Webservice();
            final LicenseActivationGen3Response resp = ws.activateLicenses(toWebServiceRequest(activationRequest));
            // A null response and a response without license data are both turned into
            // Gen3ServiceException, and the server's message is carried in the second case.
            if (resp == null) {
                throw new Gen3ServiceException("Online activation of license failed; License Activation Web Service"
                    + " response object is null; cannot retrieve license data");
            }

            if (resp.getLicenseData() == null) {
                // Only when debug logging is on and the server's message says the build was
                // released after the maintenance agreement expired does this log the build date,
                // both as a UTC date string and in milliseconds, to help match it against the
                // agreement.
                if (LOG.isDebugEnabled() && resp.getMessage().indexOf("was released after your maintenance agreement expired") != -1) {
                    Calendar rtmDate = Calendar.getInstance();
                    rtmDate.setTimeInMillis(activationRequest.getBuildDate());
                    LOG.error("The build date provided for product key " + activationRequest.getProductKey() +
                        " is " + LicensingCommonUtils.getUtcDateString(rtmDate) + " (time in milliseconds = " +
                        activationRequest.getBuildDate() +
                        ") during attempted online license activation of activation key " +
                        activationRequest.getActivationKey() );
                }
                throw new Gen3ServiceException("Online activation of license failed; no license data was returned" +
                    " from the License Server because \"" + resp.getMessage() + "\"");
            }

            final String licenseData = resp.getLicenseData();

            // The update frequency is boxed with Integer.valueOf so that it can fill a %s
            // placeholder.
            LOG.debug(String.format(INFO_ACTIVATE_LICENSE_RETURN, licenseData, resp.getActivationResult(),
                resp.getMessage(), resp.getFriendlyName(), Integer.valueOf(resp.getUpdateFrequency())));
            List<String> licenses = new ArrayList<String>();

            // The server joins several licenses with " | ", and the regex " [|] " matches that
            // separator with the pipe taken literally. For example, "L1 | L2" becomes ["L1",
            // "L2"]. Empty license data gives a list with one empty string, because split returns
            // the whole input when there is no match.
            for (String license : licenseData.split(" [|] ")) {
                licenses.add(license);
            }

            return licenses;
        } catch (RuntimeException e) {
            LOG.error(ERR_ACTIVATE_LICENSE_FAILED, e);
            throw getGen3ServiceException(ERR_ACTIVATE_LICENSE_FAILED, e);
        } catch (RemoteException e) {
            LOG.error(ERR_ACTIVATE_LICENSE_FAILED, e);
            throw getGen3ServiceException(ERR_ACTIVATE_LICENSE_FAILED, e);
        }
    }

    /**
     * Starts from the defaults in createDefaultActivationRequest and overlays the caller's fields.
     * The contact name fills both name and owner, the product version's display string fills both
     * the product and the installed version, and this machine's id fills both the machine info and
     * the previous machine id.
     */
    private LicenseActivationGen3Request toWebServiceRequest(ActivationRequest activationRequest) {
        assert activationRequest != null;
        final LicenseActivationGen3Request req = createDefaultActivationRequest();
        //rtm date
        final Calendar rtmDate = Calendar.getInstance();
        // The build date is a time in milliseconds and goes on the wire as the product RTM date
        // Calendar.
        rtmDate.setTimeInMillis(activationRequest.getBuildDate());

        req.setActivationKey(activationRequest.getActivationKey());
        req.setProductName(activationRequest.getProductKey());
        req.setLicenseVersion(activationRequest.getLicenseTemplateVersion());
        req.setCompany(activationRequest.getCompanyName());
        req.setEmailAddress(activationRequest.getContactEmail());
        req.setMachineInfo(getMachineId());
        req.setName(activationRequest.getContactName());
        req.setOwner(activationRequest.getContactName());
        req.setPhoneNumber(activationRequest.getContactPhoneNumber());
        req.setProductRtmDate(rtmDate);
        // getProductVersion() must not be null here; if it is, the NullPointerException reaches
        // activate's RuntimeException handler.
        req.setProductVersion(activationRequest.getProductVersion().displayProductVersion());
        req.setInstalledProductVersion(activationRequest.getProductVersion().displayProductVersion());
        // The same "0" specification is sent by checkLicenseStatus for the installed product
        // version.
        req.setInstalledProductVersionSpecification("0");
        req.setAmountToActivate(activationRequest.getAmountToActivate());
        req.setPreviousMachineId(getMachineId());
        return req;
    }

    /**
     * Fills the fixed machine-environment fields that the request carries but this client has no
     * value for, and sets client and multiple-file support flags.
     */
    private LicenseActivationGen3Request createDefaultActivationRequest() {
        final LicenseActivationGen3Request req = new LicenseActivationGen3Request();
        // "localhost" stays as the computer name if looking up the local host throws, because the
        // catch below swallows every exception.
        req.setComputerName("localhost");
        try {
            final InetAddress ia = InetAddress.getLocalHost();
            req.setComputerName(ia.getHostName());
        } catch (Exception exception) {
            // Ignore all exceptions;
            // we just try to give a real host name if we can
        }

        req.setLogon("root");
        req.setServicePack("0");
        req.setVolume("C:");
        req.setVolumeSerialNumber("00000000");
        req.setWinVer("0.0.0");
        req.setWindows("Java");
        req.setLicenseInterfaceRevision(new UnsignedByte(2));
        req.setIsClientRequest(true);
        req.setSupportsMultipleFiles(true);
        return req;
    }

    @Override
    public void updateRegistrationContactDetails(
            String activationKey, CustomerContact customerContactDetails) throws Gen3ServiceException {
        // Builds the contact update for this machine and activation key. A null
        // customerContactDetails fails inside this try and comes out as a wrapped
        // Gen3ServiceException.
        try {
            final ILicensingGen3Webservice ws = getLicensingGen3Webservice();
            UpdateContactDetailsGen3Request req = new UpdateContactDetailsGen3Request();
            req.setActivationKey(activationKey);
            req.setMachineId(getMachineId());
            req.setContactName(customerContactDetails.getName());
            req.setContactEmail(customerContactDetails.getEmailAddress());
            req.setContactPhone(customerContactDetails.getPhoneNumber());
            if (LOG.isDebugEnabled()) {
                LOG.debug("Invoking Gen3 web service updateRegistrationContactDetails");
            }
            UpdateContactDetailsGen3Response resp = ws.updateRegistrationContactDetails(req);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Gen3 web service updateRegistrationContactDetails has responded with " +
                        ( null == resp ? "null" : resp.isSucceeded() ? "successful update" : "update failed" ));
            }
            // Three outcomes: a null response throws, a successful response returns normally
            // through the empty branch, and an unsuccessful one throws without any detail from the
            // server.
            if (resp == null) {
                throw new Gen3ServiceException("Update customer contact details failed; Update Contact Details" +
                    " Web Service response object is null");
            } else if (resp.isSucceeded()) {
            } else {
                throw new Gen3ServiceException("Update customer contact details failed");
            }
        } catch (Gen3ServiceException exception) {
            throw exception;
        } catch (Exception exception) {
            // Builds the same message shape as getGen3ServiceException, the root exception's class
            // name and message, with an update-specific prefix.
            final StringBuilder str = new StringBuilder(4096);
            str.append("Update customer contact details failed caused by root exception ");
            str.append(exception.getClass().getName());
            str.append(": ");
            str.append(exception.getMessage());
            throw new Gen3ServiceException(str.toString(), exception);
        }
    }

    @Override
    public void resetLicense(final ILicense license) throws Gen3ServiceException {
        if (license == null) {
            throw new IllegalArgumentException("Validation of the license on the TelleTix license failed;"
                + " contact TelleTix Support for more help");
        }
        // Values are read before the try, so the row id lookup and the assertions run before any
        // web service call.
        String productKey = license.getProductKey();
        String activationKey = license.getActivationKey();
        String displayName = license.getDisplayName();
        // Falls back to 0 when the license has no multi-activation row id feature, and that value
        // goes into the reset request and into the failure message.
        int multiActivationRowId = getMultiActivationRowId(license);
        assert productKey != null : "productKey cannot be a null!";
        assert !productKey.isEmpty() : "productKey cannot be empty!";
        assert activationKey != null : "activationKey cannot be a null!";
        assert !activationKey.isEmpty() : "activationKey cannot be empty!";
        if (LOG.isDebugEnabled()) {
            LOG.debug("returnLicense() called for product key " + productKey + " with activation key " + activationKey +
                " and friendly display name \"" + license.getDisplayName() + '"');
        }
        ResetResultValues outcome = null;
        int returnedMultiActivationRowID = 0;
        try {
            final ILicensingGen3Webservice ws = getLicensingGen3Webservice();
            LicenseResetGen3Request req = new LicenseResetGen3Request();
            // The reset request carries a one-element array that describes this license with a
            // fixed license type, its product key and version, activation key, family id as a
            // string, display name and row id.
            SWLicenseGen3 gens[] = new SWLicenseGen3[1];
            gens[0] = new SWLicenseGen3(LicenseTypes.TelleTixGen2, productKey, license.getProductVersion(),
                activationKey, String.valueOf(license.getLicenseFamilyId()), displayName,
                Integer.valueOf(multiActivationRowId));
            ArrayOfSWLicenseGen3 lics = new ArrayOfSWLicenseGen3(gens);
            req.setGen3Licenses(lics);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Invoking Gen3 web service resetLicenses for product key " + productKey +
                    ", activation key " + activationKey + " and multiActivationRowId = " + multiActivationRowId);
            }
            // Each level of the response (the response, its result wrapper and the result array)
            // is checked for null in turn, with a matching debug message for each.
            LicenseResetGen3Response resp = ws.resetLicenses(req);
            if (LOG.isDebugEnabled()) {
                if (resp == null) {
                    LOG.debug("Gen3 web service resetLicenses has responded with a totally null response object");
                }
            }
            if (resp == null) {
                throw new Gen3ServiceException("Could not successfully return the license to the TelleTix" +
                    " License Server");
            } else {
                ArrayOfLicenseResetGen3Result result = resp.getResetResults();
                if (LOG.isDebugEnabled()) {
                    if (result == null) {
                        LOG.debug("Gen3 web service resetLicenses has responded with a null "
                            + "ArrayOfLicenseResetResult object");
                    } else {
                        LOG.debug("Gen3 web service resetLicenses has responded with an actual "
                            + "ArrayOfLicenseResetResult object");
                    }
                }
                if (result == null) {
                    throw new Gen3ServiceException("Could not successfully return the license to the TelleTix" +
                        " License Server");
                } else {
                    LicenseResetGen3Result[] resetResultArray = result.getLicenseResetGen3Result();
                    if (LOG.isDebugEnabled()) {
                        if (resetResultArray == null) {
                            LOG.debug("Gen3 web service resetLicenses has responded with a null "
                                + "LicenseResetResult array");
                        } else {
                            LOG.debug("Gen3 web service resetLicenses has responded with reset results of length "
                                + resetResultArray.length +
                                (resp.getMessage().isEmpty() ? " but no response message" :
                                    " and response message \"" + resp.getMessage() + '"'));
                        }
                    }
                    if (resetResultArray == null) {
                        throw new Gen3ServiceException("Could not successfully return the license to the TelleTix" +
                            " License Server; the response from the TelleTix server is null");
                    } else {
                        // Only the first reset result is read, because the request described a
                        // single license.
                        outcome = resetResultArray[0].getResetResult();
                        returnedMultiActivationRowID = resetResultArray[0].getMultiActivationRowId();
                        if (LOG.isDebugEnabled()) {
                            LOG.debug("The web service reset result value is " + outcome.getValue() +
                                " for returned multiActivationRowID " + returnedMultiActivationRowID);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            throw new Gen3ServiceException("Could not successfully return the license to the License Server", exception);
        }
        // This point is reached only when the try finished and set outcome; any result other than
        // Success makes the method throw, with the locally computed row id in the message.
        if (outcome.equals(ResetResultValues.Success)) {
            if (LOG.isInfoEnabled()) {
                LOG.info("The " + productKey + " license for activation key " + activationKey +
                    " has been successfully returned to the TelleTix License Server");
            }
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug("The license was not successfully returned for productKey " + productKey +
                    ", activation key " + activationKey + ", friendly display name \"" + displayName +
                    "\" and multiActivationRowId = " + returnedMultiActivationRowID );
            }
            throw new Gen3ServiceException("Unable to return " + productKey + " license with activation key " +
                activationKey + " and multiActivationRowId " + multiActivationRowId);
        }
    }

    /**
     * Returns the multi-activation row identifier of the license we want to return.
     * 
     * @param license The license we want to return to the license server
     * @return the multiActivationRowID if available, otherwise a default of 0.
     */
    private int getMultiActivationRowId(final ILicense license) {
        assert license != null : "license cannot be a null!";
        int multiActivationRowID = 0;
        try {
            multiActivationRowID =
                (int) license.getFeatureValue("TelleTix.MultiActivationRowId");
        } catch (InvalidFeatureException exception) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("This "
                    + license.getProductKey()
                    + " license does not have a feature "
                    + "named \""
                    + "TelleTix.MultiActivationRowId"
                    + ";\" defaulting multiActivationRowID to a value of 0");
            }
        }
        return multiActivationRowID;
    }

    @Override
    public String getLicenseDetail(String activationKey, int licenseTemplateVersion)
        throws Gen3ServiceException {
        LOG.info(String.format(INFO_LICENSE_DETAILS, activationKey, licenseTemplateVersion));
        // Both inputs are validated before a web service is requested, so invalid input never
        // reaches the server.
        ValidationUtils.validateLicenseTemplateVersion(licenseTemplateVersion);
        ValidationUtils.validateActivationKey(activationKey);
        try {
            final ILicensingGen3Webservice ws = getLicensingGen3Webservice();
            LicenseDetailGen3Request licenseDetailRequest = new LicenseDetailGen3Request();
            licenseDetailRequest.setActivationKey(activationKey);
            licenseDetailRequest.setMachineId(getMachineId());
            // The template version tells the server which license format the caller requires.
            licenseDetailRequest.setRequiredLicenseVersion(licenseTemplateVersion);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Invoking Gen3 web service getLicenseDetails");
            }
            LicenseDetailGen3Response licenseDetailResponse = ws.getLicenseDetails(licenseDetailRequest);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Gen3 web service getLicenseDetails has responded with " +
                    ( null == licenseDetailResponse
                    ? "null"
                    : licenseDetailResponse.getLicenseData() ));
            }
            if (licenseDetailResponse == null) {
                throw new Gen3ServiceException("Could not retrieve the license from the TelleTix License" +
                    " Server; the response is null");
            } else {
                final String licenseData = licenseDetailResponse.getLicenseData();
                LOG.info(String.format(INFO_LICENSE_DETAILS_RETURN, licenseData));
                // The license data is returned as the server sent it; a response whose license
                // data is null yields null rather than an exception.
                return licenseData;
            }
        } catch (RemoteException exception) {
            // Remote call failures and runtime failures are both wrapped by handleLicenseDetails.
            throw handleLicenseDetails(exception);
        } catch (RuntimeException exception) {
            throw handleLicenseDetails(exception);
        }
    }

    /**
     * Unlike getGen3ServiceException, the message here is fixed and does not include the cause's
     * class name or message; the cause is attached only as the exception's cause.
     */
    private Gen3ServiceException handleLicenseDetails(Exception exception) {
        assert exception != null;
        return new Gen3ServiceException("Could not retrieve the license from the TelleTix License Server because"
            + " the exception is thrown ", exception);
    }

    @Override
    public RemoteLicenseStatus checkLicenseStatus(String activationKey, ProductInfo productInfo)
        throws Gen3ServiceException {
        LOG.info(String.format(INFO_CHECK_STATUS, activationKey, productInfo));
        // The product info null check comes before activation key validation, so a call with both
        // invalid reports the product info.
        if (productInfo == null) {
            throw new IllegalArgumentException("Validation of the product info on the TelleTix license failed;"
                + " contact TelleTix Support for more help");
        }
        ValidationUtils.validateActivationKey(activationKey);
        final String productKey = productInfo.getProductKey();
        final long buildDate = productInfo.getBuildDate();
        final int licenseTemplateVersion = productInfo.getLicenseTemplateVersion();
        final ProductVersion productVersion = productInfo.getProductVersion();
        try {
            final ILicensingGen3Webservice ws = getLicensingGen3Webservice();

            LicenseStatusGen3RequestLicenseDescription licenseDescription = new LicenseStatusGen3RequestLicenseDescription();
            licenseDescription.setActivationKey(activationKey);
            licenseDescription.setInstalledProductName(productKey);
            // productVersion must not be null; if it is, the NullPointerException is caught below
            // and becomes a wrapped status failure.
            licenseDescription.setInstalledProductVersion(productVersion.displayProductVersion());
            licenseDescription.setInstalledProductVersionSpecification("0");
            licenseDescription.setLicenseVersion(licenseTemplateVersion);
            licenseDescription.setMachineID(getMachineId());
            //set the installedProductRTMDate
            final Calendar rtmDate = Calendar.getInstance();
            rtmDate.setTimeInMillis(buildDate);
            licenseDescription.setRTMDate(rtmDate);

            // The request takes an array of license descriptions;
            // so we build that array holding only this single description
            ArrayOfLicenseStatusGen3RequestLicenseDescription licenseDescriptions =
                new ArrayOfLicenseStatusGen3RequestLicenseDescription();
            // The request needs an array of descriptions, so a one-element array holds this single
            // license.
            LicenseStatusGen3RequestLicenseDescription[] arrayOfLicenseDescriptions =
                    new LicenseStatusGen3RequestLicenseDescription[1];
            arrayOfLicenseDescriptions[0] = licenseDescription;
            licenseDescriptions.setLicenseStatusGen3RequestLicenseDescription(arrayOfLicenseDescriptions);

            LicenseStatusGen3Request req = new LicenseStatusGen3Request();
            req.setLicenseDescriptions(licenseDescriptions);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Invoking Gen3 web service checkLicenseStatus");
            }
            final LicenseStatusGen3Response resp = ws.checkLicenseStatus(req);
            if (LOG.isDebugEnabled()) {
                LOG.debug("Gen3 web service checkLicenseStatus has responded with " +
                    ( null == resp ? "null" : "an array of license statuses" ));
            }

            if (resp == null) {
                throw new Gen3ServiceException("The Gen3 license status response was null");
            } else {
                // The frequency is stored before the statuses are examined, so a response that
                // yields UNKNOWN still updates it; a server value of 0 is stored as 24, and any
                // other value (for example 6) is stored unchanged.
                final int checkFrequency = resp.getLicenseCheckFrequencyOverrideH();
                _frequencyCheckMap.put(productKey, checkFrequency == 0 ? 24 : checkFrequency);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("The checkLicenseStatus operation returned with a "
                        + "LicenseCheckFrequencyOverrideH value of " + checkFrequency);
                }
                // Calls the private overload, which turns the response body into a
                // RemoteLicenseStatus.
                final RemoteLicenseStatus status = checkLicenseStatus(resp);
                LOG.info(String.format(INFO_CHECK_STATUS_RETURN, status));
                return status;
            }
        } catch (RemoteException exception) {
            throw handleCheckStatus(exception);
        } catch (RuntimeException exception) {
            throw handleCheckStatus(exception);
        }
    }

    /**
     * A null statuses wrapper, a null status array and an empty array each give UNKNOWN with a
     * warning; otherwise only the first status is used and mapped by its string form through
     * RemoteLicenseStatus.fromString.
     */
    private RemoteLicenseStatus checkLicenseStatus(LicenseStatusGen3Response resp) {
        assert resp != null;
        if (resp.getStatuses() == null) {
            // No license information for this client on the License Server
            LOG.debug("The Gen3 license status response came back, but the "
                + "statuses in the web service response object are null");
            LOG.warn(WARN_LICENSE_NOT_FOUND);
            return RemoteLicenseStatus.UNKNOWN;
        }
        final ArrayOfLicenseStatusGen3ResponseLicenseStatus licenseStatuses = resp.getStatuses();
        final LicenseStatusGen3ResponseLicenseStatus[] arrayOfLicenseStatuses =
            licenseStatuses.getLicenseStatusGen3ResponseLicenseStatus();
        if (arrayOfLicenseStatuses == null) {
            LOG.debug("The Gen3 license status response came back, but the "
                + "array of license statuses in the web service response object is null");
            LOG.warn(WARN_LICENSE_NOT_FOUND);
            return RemoteLicenseStatus.UNKNOWN;
        }
        if (arrayOfLicenseStatuses.length == 0) {
            LOG.debug("The Gen3 license status response came back, but the "
                + "array of license statuses in the web service response object is empty");
            LOG.warn(WARN_LICENSE_NOT_FOUND);
            return RemoteLicenseStatus.UNKNOWN;
        }
        final LicenseStatus status = arrayOfLicenseStatuses[0].getStatus();
        return RemoteLicenseStatus.fromString(status.toString());
    }

    /**
     * Gives status check failures one message prefix, which getGen3ServiceException extends with
     * the cause's class name and message.
     */
    private Gen3ServiceException handleCheckStatus(Exception exception) {
        return getGen3ServiceException("The Gen3 license status web service request failed", exception);
    }

    /**
     * Normalizes the exception to a Gen3ServiceException
     */
    private Gen3ServiceException getGen3ServiceException(final String operationName, final Exception cause) {
        // Builds "<operationName> failed caused by root exception <class>: <message>" and keeps
        // the cause, so callers see both the context and the original stack.
        assert cause != null : "cause cannot be a null!";
        assert operationName != null : "operationName cannot be a null!";
        final StringBuilder str = new StringBuilder(4096);
        str.append(operationName);
        str.append(" failed caused by root exception ");
        str.append(cause.getClass().getName());
        str.append(": ");
        str.append(cause.getMessage());
        return new Gen3ServiceException(str.toString(), cause);
    }

    @Override
    public int getLicenseStatusCheckFrequency(final String productName) {
        // putIfAbsent puts 24 in place only for a product that has had no status check yet. Since
        // entries are never removed here, the get that follows always finds a value and unboxing
        // it cannot fail. A null productName is rejected by ConcurrentHashMap with a
        // NullPointerException.
        _frequencyCheckMap.putIfAbsent(productName, 24);
        return _frequencyCheckMap.get(productName);
    }

    @Override
    public ILicensingGen3Webservice getLicensingGen3Webservice() throws Gen3ServiceException {
        // Delegates to the injected factory on each call and is also how every operation in this
        // class gets its web service.
        return _webServiceProvider.getLicensingGen3Webservice();
    }

    private String getMachineId() {
        // The readable form of the machine id is the one written into every request.
        return _machineId.getReadableId();
    }
}
