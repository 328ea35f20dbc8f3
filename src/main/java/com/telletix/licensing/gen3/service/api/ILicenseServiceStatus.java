package com.telletix.licensing.gen3.service.api;

/**
 * This interface provides methods to determine, that the Gen3 License services
 * looks live and it can accept incoming requests.
 */
public interface ILicenseServiceStatus
{
    /**
     * Gets information, whether the Gen3 service looks live and it can be used or not.
     * @return true, when the Gen3 Licensing services looks live and it can be used for requests from customer applications
     * or the information about the service status is not yet known. Return false, when the services are known as not
     * running.
     */
    boolean isServiceAvailable();
}
