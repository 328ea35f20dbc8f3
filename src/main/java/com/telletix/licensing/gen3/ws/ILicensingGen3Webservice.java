/*
 * The remote licensing operations: activation, reset, status check, licence details and
 * contact-detail update. Each call sends one request object and returns its matching response, and
 * any call may fail with RemoteException.
 */
package com.telletix.licensing.gen3.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ILicensingGen3Webservice extends Remote {
    public LicenseActivationGen3Response activateLicenses(LicenseActivationGen3Request request) throws RemoteException;
    public LicenseResetGen3Response resetLicenses(LicenseResetGen3Request request) throws RemoteException;
    public LicenseStatusGen3Response checkLicenseStatus(LicenseStatusGen3Request request) throws RemoteException;
    public LicenseDetailGen3Response getLicenseDetails(LicenseDetailGen3Request request) throws RemoteException;
    public UpdateContactDetailsGen3Response updateRegistrationContactDetails(UpdateContactDetailsGen3Request request) throws RemoteException;
}
