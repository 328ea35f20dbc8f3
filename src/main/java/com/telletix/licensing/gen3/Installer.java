/*
 * Creates the files and folders of a local store on disk. initializeStore creates the store, hash,
 * config and dynamic data files with their parent folders and creates the node lock path as a
 * folder. It opens each of these to all users for reading and writing, writes the cryptography
 * config only when the config file did not exist before, then marks the config file read-only.
 * getPersister builds a persister over the same files through FilePersisterFactory.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.localstore.config.ILocalStoreFiles;
import com.telletix.licensing.gen3.localstore.config.file.FileLocalStoreCryptography;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStorePersister;

import java.io.File;
import java.io.IOException;

/**
 * This class is responsible for creating a new local store in the location given by the local store files.
 */
class Installer {

    private final ILocalStoreFiles _localStoreFiles;

    public Installer(ILocalStoreFiles localStoreFiles) {

        if (localStoreFiles == null) {
            throw new IllegalArgumentException("The local store files cannot be null");
        }

        _localStoreFiles = localStoreFiles;
    }

    public void initializeStore() throws IOException {
        // Checked before initializeFile runs, because that call creates an empty config file;
        // checking afterwards would skip writing the cryptography settings on a first install.
        final boolean configFileExist = getConfigFile().exists();

        initializeFile(getStoreFile());
        initializeFile(getHashFile());
        initializeFile(getConfigFile());
        initializeFile(getDynamicDataFile());

        // The node lock
        initializeDirectory(_localStoreFiles.getNodeLockFile());
        initPrivileges(_localStoreFiles.getNodeLockFile());

        // An existing config file is not reinitialized, so rerunning only fills in missing files
        // and folders.
        if (!configFileExist) {
            createConfigFile();
        }

        // mark the config file as read only
        getConfigFile().setReadOnly();
    }

    private void createConfigFile() throws IOException {
        final FileLocalStoreCryptography cryptography = new FileLocalStoreCryptography(getConfigFile());
        cryptography.initialize();
    }

    ILocalStorePersister getPersister() throws IOException {
        return FilePersisterFactory.getInstance(_localStoreFiles);
    }

    private void initializeFile(File file) throws IOException {
        assert file != null;

        initializeDirectory(file.getParentFile());
        // Existing files are kept as they are; for a missing file, a false return from
        // createNewFile is reported as an IOException naming the path.
        if (!file.exists() && !file.createNewFile()) {
            throw toException(file);
        }

        initPrivileges(file);
    }

    private void initPrivileges(File file) {
        // The false argument grants read and write permission to all users, not only the owner.
        file.setReadable(true, false);
        file.setWritable(true, false);
    }

    private void initializeDirectory(File directory) throws IOException {
        assert directory != null;

        // mkdirs also creates any missing ancestors; a directory that already exists passes
        // without change.
        if (!directory.exists() && !directory.mkdirs()) {
            throw toException(directory);
        }
    }

    private IOException toException(File file) {
        assert file != null;

        return new IOException(
                "The local store cannot be created because the target path (" + file.toString() + ") is not accessible");
    }

    private File getStoreFile() {
        return _localStoreFiles.getStoreFile();
    }

    private File getHashFile() {
        return _localStoreFiles.getStoreHashFile();
    }

    private File getConfigFile() {
        return _localStoreFiles.getConfigFile();
    }

    private File getDynamicDataFile() {
        return _localStoreFiles.getDynamicDataFile();
    }

}
