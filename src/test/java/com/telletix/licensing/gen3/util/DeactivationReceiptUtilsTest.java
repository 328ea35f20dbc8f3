/*
 * Checks the receipt layout: key, sixteen dash-joined groups of four uppercase hex digits, then
 * row id 0x7F01020304 cut to its low four bytes as 0102-0304.
 */
package com.telletix.licensing.gen3.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeactivationReceiptUtilsTest {

    @Test
    void receiptEndsWithTheRowIdsFourLowBytes() {
        final String receipt = DeactivationReceiptUtils.getDeactivationReceiptValue("KEY-1", "[machine]", 0x7F01020304L);

        assertTrue(receipt.matches("KEY-1:([0-9A-F]{4}-[0-9A-F]{4}-){7}[0-9A-F]{4}-[0-9A-F]{4}:0102-0304"), receipt);
    }
}
