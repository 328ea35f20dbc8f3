/*
 * Exercises the licence manager obtained from LicenseManagerFactory against a local HTTP server
 * started through LicensingWebServiceStandIn, whose address is passed in a system property before
 * the factory is initialized. All tests share one manager and the system preferences store, so
 * tests that store licences use random product keys. The unsigned files from LicenseData must be
 * refused under the default signature check and accepted only with AlwaysValidSignature.
 */
package com.telletix.licensing.gen3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.ActivationRequest;
import com.telletix.licensing.gen3.api.ActivationStatus;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.CustomerContactDetailsException;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.ILicenseSynchronizationListener;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.LicenseType;
import com.telletix.licensing.gen3.api.ProductVersion;
import com.telletix.licensing.gen3.crypto.impl.AlwaysValidSignature;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.localstore.api.LicenseNotFoundException;
import com.telletix.licensing.gen3.util.Base64Utils;
import com.telletix.licensing.gen3.util.LicensingCommonUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubs.LicensingWebServiceStandIn;

/**
 * The license manager as a caller gets it from LicenseManagerFactory, against the stand-in of the
 * licensing web service.
 */
class LicenseManagerGen3Test {

    /**
     * The unreachable-server test changes this property between calls and expects the new address
     * to take effect without restarting the manager.
     */
    private static final String ADDRESS_PROPERTY = "com.telletix.licensing.gen3.ws.address";
    private static final ProductVersion VERSION = ProductVersion.valueOf(2, 1, 0, 7);
    private static final CustomerContact CONTACT =
            CustomerContact.getCustomerContact("Acme", "Jane Roe", "555-0100", "jane@acme.example");

    /**
     * Started on port 0, so the real port must be read from the running server.
     */
    private static HttpServer standIn;
    /**
     * customerContactIsKeptAcrossARestart replaces this with the instance created after its
     * restart, so tests that run later use that one.
     */
    private static ILicenseManagerGen3 manager;

    /**
     * The address property is set before initialize so that the manager created there already
     * points at the local server.
     */
    @BeforeAll
    static void start() throws Exception {
        standIn = LicensingWebServiceStandIn.start(0);
        System.setProperty(ADDRESS_PROPERTY, standInAddress());
        LicenseManagerFactory.initialize();
        manager = LicenseManagerFactory.getInstance();
    }

    /**
     * The manager is shut down before the server stops; the property is cleared so later test
     * classes do not see this address.
     */
    @AfterAll
    static void stop() throws Exception {
        LicenseManagerFactory.awaitShutdown(1000);
        standIn.stop(0);
        System.clearProperty(ADDRESS_PROPERTY);
    }

    private static String standInAddress() {
        return "http://127.0.0.1:" + standIn.getAddress().getPort() + "/";
    }

    private static String newProductKey() {
        // P followed by the first eight characters of a random UUID, nine characters in all, so
        // keys do not clash with entries that earlier runs or other tests left in the persistent
        // system preferences.
        return "P" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Puts licence data into the store as another program could have left it. */
    private static void storeDirectly(String productKey, String licenseFile) throws Exception {
        // Writes the keys license_file and install_date under PREFS_PREFIX and the product key
        // without any check by the manager; flush pushes them to the backing store, and later
        // tests show the manager finds the entry as an invalid licence rather than a missing one.
        final Preferences node = Preferences.systemRoot().node(LicensingConstants.PREFS_PREFIX).node(productKey);
        node.put("license_file", licenseFile);
        node.putLong("install_date", System.currentTimeMillis());
        node.flush();
    }

    /**
     * The extended id is the plain machine id without its brackets, then a colon, then Base64 of
     * an 18-byte little-endian record, closed by a bracket.
     */
    @Test
    void extendedMachineIdPacksChecksumBuildDayTemplateAndVersion() throws Exception {
        final String uniqueId = manager.getUniqueMachineId();
        // Drops the first and last characters, the brackets that the extended id is also wrapped
        // in.
        final String id = uniqueId.substring(1, uniqueId.length() - 1);
        final String extended = manager.getExtendedMachineUniqueId(VERSION, 9, 0L);

        assertTrue(extended.startsWith("[" + id + ":") && extended.endsWith("]"));
        // Skips the opening bracket, the id and the colon, which is id.length() + 2 characters,
        // and drops the closing bracket before decoding.
        final ByteBuffer info = ByteBuffer.wrap(Base64Utils.decode(
                extended.substring(id.length() + 2, extended.length() - 1))).order(ByteOrder.LITTLE_ENDIAN);
        // 4 bytes of checksum, a 2-byte value, 4 bytes of template version, 4 bytes of product
        // version and 4 final bytes add up to 18.
        assertEquals(18, info.remaining());
        final byte[] checksum = new byte[4];
        info.get(checksum);
        // The checksum is computed over the id's bytes and compared in big-endian order, although
        // the fields after it are read little-endian.
        assertEquals(ByteBuffer.wrap(LicensingCommonUtils.longToBigEndianBytes(
                LicensingCommonUtils.computeChecksum(id.getBytes()))), ByteBuffer.wrap(checksum));
        assertEquals(0, info.getShort());
        assertEquals(9, info.getInt());
        final byte[] version = new byte[4];
        info.get(version);
        assertEquals(ByteBuffer.wrap(new byte[] { 2, 1, 0, 7 }), ByteBuffer.wrap(version));
        assertEquals(0, info.getInt());

        // A null product version is refused, and the overload taking only a product key needs a
        // stored licence for that key.
        assertThrows(IllegalArgumentException.class, () -> manager.getExtendedMachineUniqueId(null, 9, 0L));
        assertThrows(LicenseNotFoundException.class, () -> manager.getExtendedMachineUniqueId(newProductKey()));
    }

    /**
     * The old reference belongs to the shut-down instance, so the manager is fetched again after
     * the restart before the stored contact is read back.
     */
    @Test
    void customerContactIsKeptAcrossARestart() throws Exception {
        manager.setCustomerContact(CONTACT);
        assertEquals(CONTACT, manager.getCustomerContact());

        LicenseManagerFactory.awaitShutdown(1000);
        LicenseManagerFactory.initialize();
        manager = LicenseManagerFactory.getInstance();
        assertEquals(CONTACT, manager.getCustomerContact());

        assertThrows(IllegalArgumentException.class, () -> manager.setCustomerContact(null));
    }

    /**
     * The server refuses to update the registration contact for KEY-1, and the contact kept
     * locally must not change as a result.
     */
    @Test
    void updatingTheRegistrationContactIsRefusedAndTheLocalContactStays() throws Exception {
        manager.setCustomerContact(CONTACT);
        final CustomerContact other = CustomerContact.getCustomerContact("Other", "John Doe", "555-0199", "john@other.example");

        assertThrows(CustomerContactDetailsException.class, () -> manager.setCustomerContact("KEY-1", other));
        assertEquals(CONTACT, manager.getCustomerContact());
        assertThrows(IllegalArgumentException.class, () -> manager.setCustomerContact("", other));
    }

    /**
     * Each form of activateLicense is refused by the server with invalidActivationKey, yet the
     * contact given with the request is already stored when the refusal arrives.
     */
    @Test
    void onlineActivationIsRefusedAfterStoringTheContact() throws Exception {
        final String product = newProductKey();
        final CustomerContact contact = CustomerContact.getCustomerContact("Beta", "Ann Poe", "555-0111", "ann@beta.example");

        ActivationException refused = assertThrows(ActivationException.class,
                () -> manager.activateLicense("KEY-1", product, VERSION, 3, 0L, contact));
        assertEquals(ActivationStatus.invalidActivationKey, refused.getActivationStatus());
        assertEquals(contact, manager.getCustomerContact());

        // Passed unbuilt to the overload that takes a builder; it carries no contact details, so
        // the stored contact is not checked after that call.
        final ActivationRequest.ActivationRequestBuilder builder = ActivationRequest.getBuilder()
                .setActivationKey("KEY-1").setProductKey(product).setProductVersion(VERSION)
                .setLicenseTemplateVersion(3).setBuildDate(0L);
        final ActivationRequest request = ActivationRequest.getBuilder().setActivationKey("KEY-1")
                .setProductKey(product).setProductVersion(VERSION).setLicenseTemplateVersion(3).setBuildDate(0L)
                .setCustomerContactDetails(CONTACT).build();
        refused = assertThrows(ActivationException.class, () -> manager.activateLicense(request));
        assertEquals(ActivationStatus.invalidActivationKey, refused.getActivationStatus());
        assertEquals(CONTACT, manager.getCustomerContact());

        refused = assertThrows(ActivationException.class, () -> manager.activateLicense(builder));
        assertEquals(ActivationStatus.invalidActivationKey, refused.getActivationStatus());

        // The cast picks the ActivationRequest overload, since a bare null would be ambiguous
        // between it and the builder overload.
        assertThrows(IllegalArgumentException.class, () -> manager.activateLicense((ActivationRequest) null));
        assertFalse(manager.getLicenses().containsKey(product));
    }

    @Test
    void activationWithNoServerListeningIsUnreachable() throws Exception {
        final int closedPort;
        // Binding to port 0 and closing the socket at once yields a port with no listener, so
        // connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ADDRESS_PROPERTY, "http://127.0.0.1:" + closedPort + "/");
        try {
            final ActivationException refused = assertThrows(ActivationException.class,
                    () -> manager.activateLicense("KEY-1", newProductKey(), VERSION, 3, 0L, CONTACT));
            assertEquals(ActivationStatus.unreachable, refused.getActivationStatus());
        } finally {
            // Restored even when the assertion fails, so later tests reach the local server again.
            System.setProperty(ADDRESS_PROPERTY, standInAddress());
        }
    }

    /**
     * An unsigned file is refused with a bad-signature message and leaves nothing stored, while
     * bytes that are not a licence fail with a different message.
     */
    @Test
    void anUnsignedLicenceFileIsNotInstalled() throws Exception {
        final String product = newProductKey();
        // Licence type 0 with a 30-day expiry; the bytes are those of the Base64 text, not the
        // decoded licence.
        final byte[] unsigned = LicenseData.unsigned(product, 3, 0, 30).getBytes();

        final InvalidLicenseException badSignature = assertThrows(InvalidLicenseException.class,
                () -> manager.storeLicenseDetails(product, unsigned, VERSION, 3, 0L));
        assertTrue(badSignature.getMessage().contains("bad signature"));
        assertThrows(LicenseNotFoundException.class, () -> manager.getLicense(product));

        final InvalidLicenseException unparsable = assertThrows(InvalidLicenseException.class,
                () -> manager.storeLicenseDetails(product, "no licence at all".getBytes(), VERSION, 3, 0L));
        assertTrue(unparsable.getMessage().contains("cannot be parsed"));
        assertThrows(IllegalArgumentException.class, () -> manager.storeLicenseDetails(product, null, VERSION, 3, 0L));
    }

    /**
     * Storing through the local store manager accepts the unsigned evaluation licence, so the test
     * can look for its key in the preferences file.
     */
    @Test
    void anEvaluationLicenceReachesTheBackingStoreOnceStored() throws Exception {
        final String product = newProductKey();
        LocalStoreManagerFactory.getInstance().getLocalStoreManager().getStoredLicense(product)
                .storeEvaluationLicense(LicenseData.unsigned(product, 3, 1, 30), ProductInfo.getProductInfo(product));

        // The path joins java.util.prefs.systemRoot, .systemPrefs, PREFS_PREFIX without its first
        // character, the product key and prefs.xml.
        final Path file = Paths.get(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs",
                LicensingConstants.PREFS_PREFIX.substring(1), product, "prefs.xml");
        assertTrue(Files.readString(file).contains("eval_license_file"));
    }

    /**
     * parseLicense without a validator, or with only a time, applies a signature check that
     * unsigned data fails; with AlwaysValidSignature the same data parses.
     */
    @Test
    void readsALicenceFileOnlyWithTheValidatorTheCallerChose() throws Exception {
        final String data = LicenseData.unsigned("Reader", 3, 0, 30);

        assertTrue(assertThrows(InvalidLicenseException.class, () -> manager.parseLicense(data))
                .getMessage().contains("bad signature"));
        assertThrows(InvalidLicenseException.class, () -> manager.parseLicense(data, System.currentTimeMillis()));

        final ILicense license = manager.parseLicense(data, new AlwaysValidSignature());
        assertEquals("Reader", license.getProductKey());
        // The template version 3, written as a string by LicenseData, comes back as the product
        // version; type 0 reads as COMMERCIAL.
        assertEquals("3", license.getProductVersion());
        assertEquals(LicenseType.COMMERCIAL, license.getLicenseType());
        assertEquals(100, license.getFeatureValue("Nodes"));
        // The 30 days count from the installation date: 30 * 86400000 = 2,592,000,000 ms after it.
        assertEquals(30, license.licenseDaysLeft());
        assertEquals(license.getLicenseInstallationDate() + 30 * 86400000L, license.licenseExpireMillis());

        assertThrows(IllegalArgumentException.class, () -> manager.parseLicense(""));
    }

    /**
     * Type 99 is not a known licence type, so parsing fails even though the signature check is
     * bypassed.
     */
    @Test
    void anUnknownLicenceTypeMakesTheFileUnparsable() {
        final String data = LicenseData.unsigned("Reader", 3, 99, 30);

        assertTrue(assertThrows(InvalidLicenseException.class,
                () -> manager.parseLicense(data, new AlwaysValidSignature())).getMessage().contains("cannot be parsed"));
    }

    @Test
    void productLicenceIsNotFoundOrInvalid() throws Exception {
        final String missing = newProductKey();
        assertThrows(LicenseNotFoundException.class, () -> manager.getLicense(missing, VERSION, 3, 0L, false));

        final String invalid = newProductKey();
        storeDirectly(invalid, LicenseData.unsigned(invalid, 3, 0, 30));
        final InvalidLicenseException refused = assertThrows(InvalidLicenseException.class,
                () -> manager.getLicense(invalid, VERSION, 3, 0L, true));
        // assertThrows also passes for subclasses, so this check ensures the stored entry was
        // found and rejected rather than reported missing.
        assertFalse(refused instanceof LicenseNotFoundException);

        assertThrows(IllegalArgumentException.class, () -> manager.getLicense("", VERSION, 3, 0L, false));
    }

    /**
     * getLicenses omits the invalid entry, yet getLicense still reports it as invalid rather than
     * missing, and the test only checks that its key has left the store after deleteLicense.
     */
    @Test
    void storedLicencesThatFailTheChecksAreLeftOutAndDeleted() throws Exception {
        final String invalid = newProductKey();
        storeDirectly(invalid, LicenseData.unsigned(invalid, 3, 0, 30));
        final LocalStoreManagerFactory store = LocalStoreManagerFactory.getInstance();
        assertTrue(store.getLocalStoreManager().getStoredProductKeys().contains(invalid));

        assertFalse(manager.getLicenses().containsKey(invalid));
        final InvalidLicenseException refused = assertThrows(InvalidLicenseException.class,
                () -> manager.getLicense(invalid));
        assertFalse(refused instanceof LicenseNotFoundException);
        assertThrows(LicenseNotFoundException.class, () -> manager.getLicense(newProductKey()));
        assertThrows(IllegalArgumentException.class, () -> manager.getLicense(""));

        manager.deleteLicense(invalid);
        assertFalse(store.getLocalStoreManager().getStoredProductKeys().contains(invalid));
        assertThrows(IllegalArgumentException.class, () -> manager.deleteLicense(""));
    }

    /**
     * Returning a licence and asking for a renew or upgrade URL both fail for an invalid stored
     * licence and for a missing one, and both refuse an empty key.
     */
    @Test
    void returnAndRenewNeedAValidStoredLicence() throws Exception {
        final String invalid = newProductKey();
        storeDirectly(invalid, LicenseData.unsigned(invalid, 3, 0, 30));

        assertThrows(InvalidLicenseException.class, () -> manager.returnLicense(invalid));
        assertThrows(LicenseNotFoundException.class, () -> manager.returnLicense(newProductKey()));
        assertThrows(IllegalArgumentException.class, () -> manager.returnLicense(""));

        assertThrows(InvalidLicenseException.class, () -> manager.getURLToRenewOrUpgradeLicense(invalid, true));
        assertThrows(LicenseNotFoundException.class, () -> manager.getURLToRenewOrUpgradeLicense(newProductKey(), false));
        assertThrows(IllegalArgumentException.class, () -> manager.getURLToRenewOrUpgradeLicense("", true));
    }

    /**
     * With nothing to sync, an unknown product's next check is due at once, a time between the
     * moments before and after the call, and its frequency is the default 24.
     */
    @Test
    void synchronisationWithNothingToSync() {
        manager.syncLicenses();

        final String product = newProductKey();
        final long before = System.currentTimeMillis();
        final long next = manager.getNextLicenseStatusCheckTimeForProduct(product);
        assertTrue(next >= before && next <= System.currentTimeMillis());
        assertEquals(24, manager.getLicenseStatusCheckFrequencyForProduct(product));
        assertThrows(IllegalArgumentException.class, () -> manager.getNextLicenseStatusCheckTimeForProduct(""));
        assertThrows(IllegalArgumentException.class, () -> manager.getLicenseStatusCheckFrequencyForProduct(""));
    }

    /**
     * The cast to LicenseManagerGen3 gives access to getSynchronizationListener, keyed by
     * ProductInfo, which must return the very instance registered and null once it is
     * unregistered.
     */
    @Test
    void theRegisteredListenerIsTheOneTheProductsSyncReportsTo() {
        final String product = newProductKey();
        final ILicenseSynchronizationListener listener = new DefaultSyncListener();
        final LicenseManagerGen3 gen3 = (LicenseManagerGen3) manager;

        assertTrue(manager.registerLicenseSyncListener(product, listener));
        assertSame(listener, gen3.getSynchronizationListener(ProductInfo.getProductInfo(product)));
        assertTrue(manager.unregisterLicenseSyncListener(product));
        assertNull(gen3.getSynchronizationListener(ProductInfo.getProductInfo(product)));

        assertThrows(IllegalArgumentException.class, () -> manager.registerLicenseSyncListener(product, null));
    }
}
