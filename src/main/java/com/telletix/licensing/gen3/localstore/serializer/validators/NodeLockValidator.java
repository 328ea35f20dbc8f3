/*
 * Checks after deserialization that a node-locked store belongs to the current machine. The
 * wrapped serializer's result is returned as is when it has no machine id or its machine id
 * reports itself unlocked. Otherwise the provider's current node lock must satisfy the machine id,
 * and both a mismatch and a provider failure become an IOException.
 */
package com.telletix.licensing.gen3.localstore.serializer.validators;

import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.serializer.api.AbstractLocalStoreSerializerProxy;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;
import com.telletix.licensing.gen3.nodelock.api.INodeLockProvider;
import com.telletix.licensing.gen3.nodelock.api.NodeLockProviderException;

import java.io.IOException;
import java.io.InputStream;

public class NodeLockValidator
        extends AbstractLocalStoreSerializerProxy
        implements ILocalStoreSerializer {

    private final INodeLockProvider _nodeLockProvider;

    public NodeLockValidator(ILocalStoreSerializer serializer,
            INodeLockProvider nodeLockProvider) {

        super(serializer);
        if (nodeLockProvider == null) {
            throw new IllegalArgumentException("The node lock provider cannot be null");
        }
        _nodeLockProvider = nodeLockProvider;
    }

    @Override
    public final ILocalStore deserialize(InputStream inputStream) throws IOException {

        ILocalStore localStore = super.deserialize(inputStream);

        if (localStore.getMachineId() == null ||
                localStore.getMachineId().isUnlocked()) {

            return localStore;
        }

        try {
            if (!localStore.getMachineId().isUnlocked(_nodeLockProvider.getNodeLock())) {

                throw new IOException("Validation of the node lock failed");
            }
        } catch (NodeLockProviderException e) {

            // Wrapping keeps the provider's exception as the cause while matching the IOException
            // contract of deserialize.
            throw new IOException("Loading of the node lock failed", e);
        }

        return localStore;
    }

}
