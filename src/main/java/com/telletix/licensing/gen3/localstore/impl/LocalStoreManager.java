/*
 * Implements the local store over the java.util.prefs API: values such as strings and byte arrays
 * live directly on one root preference node, and each product's license lives in a child node
 * named by its product key. Only the root's absolute path is kept, and every access looks the node
 * up again under Preferences.systemRoot(). Writes go to the preference node and reach the backing
 * store when flush is called, with BackingStoreException turned into LocalStoreException.
 */
package com.telletix.licensing.gen3.localstore.impl;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.AbstractLocalStoreManager;
import com.telletix.licensing.gen3.localstore.api.ILocalStoreManager;
import com.telletix.licensing.gen3.localstore.api.IStoredLicense;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class provides access to local store to handle license-related
 * information. The implementation uses {@link java.util.prefs.Preferences}.
 *
 */
public final class LocalStoreManager extends AbstractLocalStoreManager {

    private static final String FLUSH_MESSAGE = "Storing of information into " + "local store on TelleTix license failed; please "
            + "contanct TelleTix support for help";

    /**
     * Gets a local store manager.
     *
     * @param node The tree root (node) to be managed.
     * @return The local store manager.
     */
    public static ILocalStoreManager getInstance(Preferences node) {
        // Checked here and not only by the assert in the constructor, which runs only when
        // assertions are enabled.
        if (node == null) {
            throw new IllegalArgumentException("Validation of the local " + "store on the TelleTix license failed; " +
                    "please contact the TelleTix support for help");
        }

        return new LocalStoreManager(node);
    }

    private final String _rootNode;

    private LocalStoreManager(Preferences node) {
        assert node != null;

        // Keeping the path instead of the node means Preferences.node recreates the node on next
        // use if it has been removed.
        _rootNode = node.absolutePath();
    }

    @Override
    protected List<String> getAllStoredProductKeys() throws LocalStoreException {
        String[] childrenNames;
        try {
            // Each child node holds one product, so its name is the product key; a root with no
            // children gives an empty list.
            childrenNames = getRootNode().childrenNames();
        } catch (BackingStoreException ex) {
            throw new LocalStoreException("Loading of the TelleTix " +
                    "licenses failed; please contact TelleTix support for " +
                    "help", ex);
        }
        return Collections.unmodifiableList(Arrays.asList(childrenNames));
    }

    @Override
    protected IStoredLicense createInstance(String productKey) {
        assert productKey != null;
        assert !productKey.isEmpty();

        // The child node is created if absent, so a manager can be obtained for a key that has
        // nothing stored yet.
        return StoredLicenseManager.getInstance(getNode(productKey), productKey);
    }

    @Override
    protected String getStoredString(String valueName) {
        // An absent value reads as the empty string here but as null in getStoredBytes.
        return getRootNode().get(valueName, "");
    }

    @Override
    protected void storeValue(String valueName, String value) {
        getRootNode().put(valueName, value);
    }

    @Override
    protected byte[] getStoredBytes(String valueName) {
        return getRootNode().getByteArray(valueName, null);
    }

    @Override
    protected void storeBytes(String valueName, byte[] value) {
        getRootNode().putByteArray(valueName, value);
    }

    @Override
    protected void flush() throws LocalStoreException {
        try {
            getRootNode().flush();
        } catch (BackingStoreException ex) {
            throw new LocalStoreException(FLUSH_MESSAGE, ex);
        }
    }

    private Preferences getNode(String name) {
        return getRootNode().node(name);
    }

    private Preferences getRootNode() {
        return Preferences.systemRoot().node(_rootNode);
    }
}
