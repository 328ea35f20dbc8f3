/*
 * Local store decorator whose delegate, returned by getStore, is a private LocalStore snapshot of
 * the original store with the dynamic data already applied. The serializer later asks it for the
 * dynamic data, refreshed from the snapshot, and for the original store. The snapshot is copied
 * back into the original only when the machine ID, license files or tag differ. Changes limited to
 * dynamic values therefore reach only the dynamic-data bytes.
 */
package com.telletix.licensing.gen3.localstore.serializer.xml;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.entity.Licenses;
import com.telletix.licensing.gen3.localstore.api.AbstractLocalStoreDecorator;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.impl.LocalStore;
import com.telletix.licensing.gen3.localstore.util.LocalStoreUtils;

import java.io.IOException;

class XmlDynamicDataStoreDecorator extends AbstractLocalStoreDecorator {

    static XmlDynamicDataStoreDecorator getInstance(ILocalStore originalStore, XmlDynamicData dynamicData) throws
            LocalStoreException {
        if (originalStore == null) {
            throw new IllegalArgumentException("The original store cannot be null");
        }

        if (dynamicData == null) {
            throw new IllegalArgumentException("The dynamic data cannot be null");
        }

        // Copies first and then applies the dynamic data, so the original keeps its own values for
        // the later comparison.
        ILocalStore storeSnaphost = new LocalStore();
        LocalStoreUtils.copyLocalStore(originalStore, storeSnaphost);
        dynamicData.storeToLicenseStore(storeSnaphost);

        return new XmlDynamicDataStoreDecorator(originalStore, storeSnaphost, dynamicData);
    }

    private final ILocalStore _originalStore;
    private final ILocalStore _storeSnaphost;
    private final XmlDynamicData _dynamicData;

    private XmlDynamicDataStoreDecorator(ILocalStore originalStore, ILocalStore storeSnaphost,
                                         XmlDynamicData dynamicData) {
        assert originalStore != null;
        assert storeSnaphost != null;
        assert dynamicData != null;

        _originalStore = originalStore;
        _storeSnaphost = storeSnaphost;
        _dynamicData = dynamicData;
    }

    /**
     * Reloads from the snapshot so that changes made through the decorator since it was created
     * are included before saving.
     */
    XmlDynamicData getDynamicData() throws LocalStoreException {
        _dynamicData.loadFromLocalStore(_storeSnaphost);
        return _dynamicData;
    }

    ILocalStore getUpdatedOriginalStore() throws IOException {
        if (isStaticDataChanged()) {
            LocalStoreUtils.copyLocalStore(_storeSnaphost, _originalStore);
        }

        return _originalStore;
    }

    /**
     * A changed machine ID always counts as a change. When the machine ID is unchanged and null,
     * licenses and tag are not compared.
     */
    private boolean isStaticDataChanged() throws IOException {
        if (isMachineIdChanged())
            return true;

        if (_storeSnaphost.getMachineId() == null)
            return false;

        return isLicenseFilesChanged() || isTagChanged();
    }

    private boolean isLicenseFilesChanged() throws IOException {
        Licenses original = _originalStore.getLicenses();
        Licenses snapshot = _storeSnaphost.getLicenses();

        return original.isLicenseFilesChanged(snapshot);
    }

    private boolean isMachineIdChanged() throws LocalStoreException {
        return isChanged(_originalStore.getMachineId(), _storeSnaphost.getMachineId());
    }

    private boolean isTagChanged() throws LocalStoreException {
        return isChanged(_originalStore.getTag(), _storeSnaphost.getTag());
    }

    /**
     * Null-safe inequality: two nulls are equal, null against a value differs, and otherwise
     * equals decides.
     */
    private boolean isChanged(Object o1, Object o2) throws LocalStoreException {
        if (o1 == null) {
            if (o2 == null) {
                return false;
            }
        } else {
            if (o1.equals(o2)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected ILocalStore getStore() {
        return _storeSnaphost;
    }
}
