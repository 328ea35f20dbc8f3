package com.telletix.licensing.gen3.ws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.telletix.licensing.gen3.LicenseData;
import com.telletix.licensing.gen3.LicenseManagerFactory;
import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.crypto.impl.AlwaysValidSignature;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.service.api.Gen3ServiceException;
import com.telletix.licensing.gen3.service.api.RemoteLicenseStatus;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.LicensingWebServiceStandIn;

/**
 * The web-service client against the stand-in, which refuses every request.
 */
class LicenseWebServiceManagerTest {

    private static final String ADDRESS_PROPERTY = "com.telletix.licensing.gen3.ws.address";
    private static final ProductVersion VERSION = ProductVersion.valueOf(2, 1, 0, 7);
    private static final CustomerContact CONTACT =
            CustomerContact.getCustomerContact("Acme", "Jane Roe", "555-0100", "jane@acme.example");

    private static HttpServer standIn;
    private static LicenseWebServiceManager service;

    @BeforeAll
    static void start() throws Exception {
        standIn = LicensingWebServiceStandIn.start(0);
        // Port 0 lets the server pick a free port, so the address is built from the port it
        // actually bound.
        System.setProperty(ADDRESS_PROPERTY, "http://127.0.0.1:" + standIn.getAddress().getPort() + "/");
        service = new LicenseWebServiceManager(UniqueMachineId.getInstance((byte) 2));
    }

    @AfterAll
    static void stop() {
        standIn.stop(0);
        // System properties are shared by the whole JVM, so the address is cleared for tests that
        // run later.
        System.clearProperty(ADDRESS_PROPERTY);
    }

    @Test
    void statusCheckAndLicenceDetailsFindNothing() throws Exception {
        final ProductInfo product = ProductInfo.getProductInfo("Status", VERSION, 3, 0L);

        assertEquals(RemoteLicenseStatus.UNKNOWN, service.checkLicenseStatus("KEY-1", product));
        assertEquals(24, service.getLicenseStatusCheckFrequency("Status"));
        assertNull(service.getLicenseDetail("KEY-1", 3));

        assertThrows(IllegalArgumentException.class, () -> service.getLicenseDetail("", 3));
        assertThrows(IllegalArgumentException.class, () -> service.checkLicenseStatus("", product));
    }

    @Test
    void resetActivationAndContactUpdateAreRefused() throws Exception {
        LicenseManagerFactory.initialize();
        final ILicense license;
        // awaitShutdown sits in finally so it runs whether or not parseLicense throws; the licence
        // is only needed as input to resetLicense.
        try {
            license = LicenseManagerFactory.getInstance()
                    .parseLicense(LicenseData.unsigned("Reset", 3, 0, 30), new AlwaysValidSignature());
        } finally {
            LicenseManagerFactory.awaitShutdown(1000);
        }

        assertThrows(Gen3ServiceException.class, () -> service.resetLicense(license));
        assertThrows(Gen3ServiceException.class, () -> service.updateRegistrationContactDetails("KEY-1", CONTACT));
        assertThrows(Gen3ServiceException.class, () -> service.activateLicenses(ActivationRequest.getBuilder()
                .setActivationKey("KEY-1").setProductKey("Reset").setProductVersion(VERSION)
                .setLicenseTemplateVersion(3).setBuildDate(0L).setCustomerContactDetails(CONTACT).build()));
    }
}
