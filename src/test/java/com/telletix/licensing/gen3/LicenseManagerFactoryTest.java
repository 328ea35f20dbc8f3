/*
 * Checks the life cycle of the shared licence manager: it starts from a shut-down state,
 * initializes, shuts down and initializes again, and expects the unique machine id to be the same
 * before and after the restart.
 */
package com.telletix.licensing.gen3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LicenseManagerFactoryTest {

    @Test
    void startsStopsAndKeepsTheMachineIdAcrossARestart() throws Exception {
        // Shuts down first so that an instance left by another test class cannot break the
        // not-initialized checks that follow.
        LicenseManagerFactory.awaitShutdown(1000);
        assertFalse(LicenseManagerFactory.isInitialized());
        assertThrows(IllegalStateException.class, LicenseManagerFactory::getInstance);

        LicenseManagerFactory.initialize();
        assertTrue(LicenseManagerFactory.isInitialized());
        final String machineId = LicenseManagerFactory.getInstance().getUniqueMachineId();
        assertNotNull(machineId);

        LicenseManagerFactory.awaitShutdown(1000);
        assertFalse(LicenseManagerFactory.isInitialized());
        LicenseManagerFactory.initialize();
        assertEquals(machineId, LicenseManagerFactory.getInstance().getUniqueMachineId());
        LicenseManagerFactory.awaitShutdown(1000);
    }
}
