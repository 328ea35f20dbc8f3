/*
 * Runs the licensing system once from the command line. It starts the system, prints the machine
 * ids, stores a customer contact, tries online activation, can install a licence file and then
 * reads the product's licence back. Each step after activation reports its refusal and lets the
 * run go on, so a failed activation does not stop a licence file or an already stored licence from
 * being read. The version, template version and build time are held in three constants and passed
 * unchanged to every call that takes them. Shutdown is awaited in a finally block around
 * everything after initialization.
 */
import com.telletix.licensing.gen3.LicenseManagerFactory;
import com.telletix.licensing.gen3.api.ActivationException;
import com.telletix.licensing.gen3.api.CustomerContact;
import com.telletix.licensing.gen3.api.ILicense;
import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.InvalidLicenseException;
import com.telletix.licensing.gen3.api.ProductVersion;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A caller's part: starts the licensing system, shows the machine identity, keeps a contact,
 * tries online activation and offline installation, and asks for the product's licence.
 * Arguments: activation key, product key, and optionally the path of a licence file.
 */
public class LicensingExample {

    private static final ProductVersion VERSION = ProductVersion.valueOf(1, 0, 0, 0);
    private static final int TEMPLATE_VERSION = 3;
    /**
     * Taken once when the class loads, so every call in main gets the same build time, which is
     * the moment the run started.
     */
    private static final long RTM_DATE = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        // With fewer than two arguments, main ends with an ArrayIndexOutOfBoundsException before
        // the licensing system is initialized.
        final String activationKey = args[0];
        final String productKey = args[1];

        // Initialization sits outside the try, so if it throws, awaitShutdown is not reached.
        LicenseManagerFactory.initialize();
        try {
            final ILicenseManagerGen3 manager = LicenseManagerFactory.getInstance();
            System.out.println("Unique machine id: " + manager.getUniqueMachineId());
            System.out.println("Extended machine id: "
                    + manager.getExtendedMachineUniqueId(VERSION, TEMPLATE_VERSION, RTM_DATE));

            manager.setCustomerContact(
                    CustomerContact.getCustomerContact("Example Ltd", "Jane Roe", "555-0100", "jane@example.com"));
            System.out.println("Stored contact: " + manager.getCustomerContact());

            // An ActivationException is caught and reported, and the run goes on to the file
            // installation and the licence lookup below.
            try {
                manager.activateLicense(activationKey, productKey, VERSION, TEMPLATE_VERSION, RTM_DATE,
                        manager.getCustomerContact());
                System.out.println("Activated " + productKey);
            } catch (ActivationException e) {
                System.out.println("Activation refused (" + e.getActivationStatus() + "): " + e.getCause().getMessage());
            }

            // The whole file is read into memory and handed over as bytes. An unreadable path
            // throws an IOException, which this block does not catch.
            if (args.length > 2) {
                try {
                    manager.storeLicenseDetails(productKey, Files.readAllBytes(Paths.get(args[2])), VERSION,
                            TEMPLATE_VERSION, RTM_DATE);
                    System.out.println("Installed the licence file " + args[2]);
                } catch (InvalidLicenseException e) {
                    System.out.println("Licence file refused: " + e.getMessage());
                }
            }

            // Runs after the optional installation, so a licence installed just above is the one
            // read here; false leaves the online check unforced.
            try {
                final ILicense license = manager.getLicense(productKey, VERSION, TEMPLATE_VERSION, RTM_DATE, false);
                System.out.println("Licence of " + productKey + ":\n" + license);
            } catch (InvalidLicenseException e) {
                System.out.println("No licence for " + productKey + ": " + e.getMessage());
            }
        } finally {
            // Runs whether the try ends normally or by any exception not caught above, such as a
            // LocalStoreException or a LicenseSyncException, which then leaves main after this
            // wait.
            LicenseManagerFactory.awaitShutdown(5000);
        }
    }
}
