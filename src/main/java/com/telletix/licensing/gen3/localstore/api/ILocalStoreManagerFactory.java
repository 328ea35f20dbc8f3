package com.telletix.licensing.gen3.localstore.api;

/**
 * A factory to get a local store manager.
 */
public interface ILocalStoreManagerFactory {

    /**
     * The local store manager;
     *
     * @return The local store manager. Will return the same instance for every
     * call to this method.
     */
    ILocalStoreManager getLocalStoreManager();
}
