/*
 * Copies the contents of one local store into another: machine id, licenses, tag, customer
 * contact, each product info entry and the black list. Null stores are rejected, and a source
 * without a machine id returns before anything is written, so the destination stays unchanged. The
 * tag is copied only when non-empty and through setTagIfAbsent, so a tag the destination already
 * holds is kept.
 */
package com.telletix.licensing.gen3.localstore.util;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.ProductInfo;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreReader;

public final class LocalStoreUtils {
    public static void copyLocalStore(final ILocalStoreReader src, final ILocalStore dest) throws LocalStoreException {

        if (src == null) {
            throw new IllegalArgumentException("The source local store cannot be null");
        }
        if (dest == null) {
            throw new IllegalArgumentException("The destination local store cannot be null");
        }

        final UniqueMachineId machineId = src.getMachineId();
        if (machineId == null) {
            return;
        }
        dest.setMachineId(machineId);

        dest.setLicenses(src.getLicenses());
        final String tag = src.getTag();
        if (tag != null && !tag.isEmpty()) {
            dest.setTagIfAbsent(tag);
        }
        dest.setCustomerContact(src.getCustomerContact());

        for (final ProductInfo info : src.getProductInfo()) {
            dest.setProductInfo(info);
        }

        dest.setBlackList(src.getBlackList());
    }

    private LocalStoreUtils() {
    }
}
