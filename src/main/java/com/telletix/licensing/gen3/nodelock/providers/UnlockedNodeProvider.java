/*
 * Node lock provider whose getNodeLock returns NodeLock.getUnlocked(), shared as one eagerly
 * created instance reached through getInstance, with a private constructor so no other instances
 * are made.
 */
package com.telletix.licensing.gen3.nodelock.providers;

import com.telletix.licensing.gen3.entity.NodeLock;
import com.telletix.licensing.gen3.nodelock.api.INodeLockProvider;
import com.telletix.licensing.gen3.nodelock.api.NodeLockProviderException;

public class UnlockedNodeProvider implements INodeLockProvider {

    private static final UnlockedNodeProvider INSTANCE = new UnlockedNodeProvider();

    public static final INodeLockProvider getInstance() {
        return INSTANCE;
    }

    private UnlockedNodeProvider() {
    }

    @Override
    public NodeLock getNodeLock() throws NodeLockProviderException {
        return NodeLock.getUnlocked();
    }
}
