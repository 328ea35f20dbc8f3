/*
 * A service locator contract that reports the licensing endpoint address and returns a port bound
 * either to that default address or to a given URL.
 */
package com.telletix.licensing.gen3.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface HttpsActivationGen3Service extends Service {
    public String getCustomBinding_ILicensingGen3WebserviceAddress();

    public ILicensingGen3Webservice getCustomBinding_ILicensingGen3Webservice() throws ServiceException;

    public ILicensingGen3Webservice getCustomBinding_ILicensingGen3Webservice(URL portAddress) throws ServiceException;
}
