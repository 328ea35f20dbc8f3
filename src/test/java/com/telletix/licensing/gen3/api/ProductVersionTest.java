/*
 * Checks that ProductVersion prints as four dot-joined numbers and that getProductVersion parses
 * that text back to an equal value.
 */
package com.telletix.licensing.gen3.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ProductVersionTest {

    @Test
    void readsBackTheDisplayedVersionAndRefusesMalformedText() {
        final ProductVersion version = ProductVersion.valueOf(10, 2, 0, 345);

        assertEquals("10.2.0.345", version.displayProductVersion());
        assertEquals(version, ProductVersion.getProductVersion(version.displayProductVersion()));
        // Too few or too many parts, a letter and a negative part must each throw; the text
        // doubles as the failure message.
        for (String malformed : new String[] { "", "1.2.3", "1.2.3.4.5", "1.x.3.4", "1.-2.3.4" }) {
            assertThrows(IllegalArgumentException.class, () -> ProductVersion.getProductVersion(malformed), malformed);
        }
    }
}
