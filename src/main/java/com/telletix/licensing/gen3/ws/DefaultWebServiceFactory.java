/*
 * Supplies the licensing web-service port from an injected or default service locator, and turns
 * binding failures into Gen3ServiceException. When trace logging is on, it first resolves the
 * endpoint host and logs the URL with its IPv4 address.
 */
package com.telletix.licensing.gen3.ws;

import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.xml.rpc.ServiceException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DefaultWebServiceFactory implements ILicenseGen3WebserviceFactory
{
	private static final Logger LOG = LoggerFactory.getLogger(DefaultWebServiceFactory.class);

	private static final String SERVICE_BINDING_FAIL_MSG = "Unable to successfully bind to the TelleTix Gen3 licensing web service; ";

	private final HttpsActivationGen3Service _service;

	DefaultWebServiceFactory()
	{
		// The no-argument constructor binds to the default locator, while the other constructor
		// lets a different service be supplied.
		this(new HttpsActivationGen3ServiceLocator());
	}

	DefaultWebServiceFactory(final HttpsActivationGen3Service service)
	{
		// The assert runs only when assertions are enabled; otherwise a null service is stored and
		// fails later with NullPointerException in getLicensingGen3Webservice.
		assert service != null : "The service cannot be a null!";
		_service = service;
	}

	@SuppressWarnings("StringConcatenationMissingWhitespace")
	@Override
	public ILicensingGen3Webservice getLicensingGen3Webservice()
	 throws Gen3ServiceException
	{
		// This guard stops the DNS lookup in trackServiceUrl from running unless trace output is
		// wanted.
		if (LOG.isTraceEnabled()) {
			String serviceUrl = _service.getCustomBinding_ILicensingGen3WebserviceAddress();
			String serviceTrack = trackServiceUrl(serviceUrl);
			LOG.trace(serviceTrack);
		}

		try {
			ILicensingGen3Webservice ws = _service.getCustomBinding_ILicensingGen3Webservice();

			return ws;
		} catch (ServiceException exception) {
			throw new Gen3ServiceException(SERVICE_BINDING_FAIL_MSG, exception);
		}
	}

	private String trackServiceUrl(final String serviceUrl)
	{
		try {
			// Host resolution and URL parse errors become message text instead of exceptions, and
			// an IPv6 result prints as an invalid IP address.
			byte[] ip = InetAddress.getByName(new URL(serviceUrl).getHost()).getAddress();
			return "Using service " + serviceUrl + " at IP address " + LicensingCommonUtils.ipAddressForByteArray(ip);
		} catch (UnknownHostException e) {
			return "Using service " + serviceUrl + " at unknown IP address ";
		} catch (MalformedURLException e) {
			return "Using service " + serviceUrl + " which has malformed URL ";
		}
	}
}
