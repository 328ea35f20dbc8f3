/*
 * A single-method factory that hands out a licensing web-service port.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.service.api.Gen3ServiceException;

public interface ILicenseGen3WebserviceFactory
{
	ILicensingGen3Webservice getLicensingGen3Webservice() throws Gen3ServiceException;
}
