package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.localstore.config.ILocalStoreFiles;
import com.telletix.licensing.gen3.localstore.config.file.LocalStoreFiles;
import com.telletix.licensing.gen3.util.PlatformUtils;

import java.io.File;
import java.io.IOException;

/**
 * This is a helper class which is responsible for creating new local stores.
 */
public final class InstallerUtils {

    private InstallerUtils() {
    }

    /**
     * Creates and initializes a new local store in the store and config directories of the current platform.
     *
     * @throws IOException when the file cannot be created
     */
    public static void initializeStore() throws IOException {
        Installer installer = getInstaller(getDefaultLocalStoreFiles());
        installer.initializeStore();
    }

    static ILocalStoreFiles getDefaultLocalStoreFiles() {
        return new LocalStoreFiles(
                new File(PlatformUtils.getCurrentSystem().getStoreDirectory()),
                new File(PlatformUtils.getCurrentSystem().getConfigDirectory()));
    }

    /**
     * Creates and initializes a new local store in the given directory.
     *
     * @param storeFolderPath the directory of the local store
     * @throws IOException when the file cannot be created
     */
    public static void initializeStore(String storeFolderPath) throws IOException {
        Installer installer = getInstaller(getLocalStoreFiles(storeFolderPath));
        installer.initializeStore();
    }

    static ILocalStoreFiles getLocalStoreFiles(String storeFolderPath) {
        File localStoreDirectory = new File(storeFolderPath);
        return new LocalStoreFiles(localStoreDirectory);
    }

    private static Installer getInstaller(ILocalStoreFiles localStoreFiles) {
        return new Installer(localStoreFiles);
    }
}
