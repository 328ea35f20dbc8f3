/*
 * Hands out stubs for the licensing service. The no-argument getter reads the address from
 * WebServiceProperties on every call, turns it into a URL and passes it to the URL overload. That
 * overload builds a new stub with this locator as its Service.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.config.WebServiceProperties;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

/**
 * Locates the licensing web service at the address that WebServiceProperties gives.
 */
public class HttpsActivationGen3ServiceLocator extends Service implements HttpsActivationGen3Service {

    @Override
    public String getCustomBinding_ILicensingGen3WebserviceAddress() {
        return WebServiceProperties.getServiceAddress();
    }

    @Override
    public ILicensingGen3Webservice getCustomBinding_ILicensingGen3Webservice() throws ServiceException {
        final URL endpoint;
        try {
            // A malformed configured address is wrapped in ServiceException, the only checked
            // exception the method declares.
            endpoint = new URL(getCustomBinding_ILicensingGen3WebserviceAddress());
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getCustomBinding_ILicensingGen3Webservice(endpoint);
    }

    @Override
    public ILicensingGen3Webservice getCustomBinding_ILicensingGen3Webservice(URL portAddress)
            throws ServiceException {
        // Nothing is cached: each call returns a new stub for the given address.
        return new CustomBinding_ILicensingGen3WebserviceStub(portAddress, this);
    }
}
