package com.telletix.licensing.gen3.nodelock.api;

import com.telletix.licensing.gen3.entity.NodeLock;

/**
 * Provides information about node lock.
 */
public interface INodeLockProvider {

    /**
     * Returns the node lock.
     *
     * @return the node lock.
     * @throws NodeLockProviderException if the node lock cannot be provided.
     */
    NodeLock getNodeLock() throws NodeLockProviderException;

}
