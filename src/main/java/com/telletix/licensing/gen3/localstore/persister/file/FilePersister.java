/*
 * Persists a local store in one file through an ILocalStoreSerializer. load and update run their
 * work through transaction, which holds a JVM-wide monitor while it opens the file, takes an
 * exclusive NIO file lock, runs the operation, then unlocks and closes; so _randomAccessFile and
 * _fileLock are set only inside a transaction. An update reads the raw bytes, reports them to the
 * optional loaded listener, deserializes them, lets the updater change the store and serializes it
 * again. The file is rewritten only when the write mode allows the primary store and the bytes
 * differ; it first checks free space, then writes either directly or through the optional
 * storing-pointcut listener.
 */
package com.telletix.licensing.gen3.localstore.persister.file;

import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.localstore.api.ILocalStore;
import com.telletix.licensing.gen3.localstore.persister.api.FileContentLoadedListener;
import com.telletix.licensing.gen3.localstore.persister.api.FileContentStoringPointcutListener;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStorePersister;
import com.telletix.licensing.gen3.localstore.persister.api.ILocalStoreUpdater;
import com.telletix.licensing.gen3.localstore.persister.api.PersisterWriteMode;
import com.telletix.licensing.gen3.localstore.serializer.api.ILocalStoreSerializer;
import com.telletix.licensing.gen3.util.ByteArrayUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Arrays;

import org.bouncycastle.util.io.Streams;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FilePersister implements ILocalStorePersister {

    /**
     * Number of leading bytes rewritten with their own original values as a write check in store;
     * a file of 20 bytes or fewer skips the check.
     */
    private static final int TEST_BYTES_TO_WRITE = 20;
    /**
     * Free space of 10 MiB (10,485,760 bytes) that must remain after the file grows; see
     * isEnoughSpace.
     */
    private static final long MIN_SYSTEM_VOLUME = 10 * 1024 * 1024;

    private static final Logger LOG = LoggerFactory.getLogger(FilePersister.class);

    /**
     * Static, so every FilePersister in the JVM shares one monitor and transactions never overlap,
     * even on different files. The FileLock only excludes other processes, since NIO rejects
     * overlapping locks within one JVM with OverlappingFileLockException.
     */
    private static final Object LOCK = new Object();

    private final File _file;
    private final ILocalStoreSerializer _serializer;
    /**
     * Open only during a transaction: openFile sets it and closeFile sets it back to null, which
     * isFileOpened relies on.
     */
    private RandomAccessFile _randomAccessFile;
    /**
     * Held between lock and unlock inside a transaction, and null otherwise.
     */
    private FileLock _fileLock;
    /**
     * Both listeners are optional. Null means no callback; without a storing listener the file is
     * written directly.
     */
    private final FileContentLoadedListener _fileContentLoadedListener;
    private final FileContentStoringPointcutListener _fileContentStoredListener;

    /**
     * Obtained only through getBuilder, which sets the file and the serializer, so build needs no
     * null checks of its own; the listeners stay null unless set.
     */
    public static class FilePersisterBuilder {

        private File _file;
        private ILocalStoreSerializer _serializer;
        private FileContentLoadedListener _fileContentLoadedListener;
        private FileContentStoringPointcutListener _fileContentStoredListener;

        private FilePersisterBuilder() {
        }

        public FilePersisterBuilder setFile(File file) {
            if (file == null) {
                throw new IllegalArgumentException("The file cannot be null");
            }
            this._file = file;
            return this;
        }

        public FilePersisterBuilder setSerializer(ILocalStoreSerializer serializer) {
            if (serializer == null) {
                throw new IllegalArgumentException("The serializer cannot be null");
            }
            this._serializer = serializer;
            return this;
        }

        public FilePersisterBuilder setFileContentLoadedListener(
                FileContentLoadedListener fileContentLoadedListener) {
            this._fileContentLoadedListener = fileContentLoadedListener;
            return this;
        }

        public FilePersisterBuilder setFileContentStoredListener(
                FileContentStoringPointcutListener fileContentStoredListener) {
            this._fileContentStoredListener = fileContentStoredListener;
            return this;
        }

        public FilePersister build() {
            return new FilePersister(this);
        }
    }

    /**
     * Body that transaction runs while the file is open and locked, which lets load and update
     * share the open/lock/unlock/close sequence.
     */
    private interface Operation<E> {

        E call() throws LocalStoreException;

    }

    /**
     * Reads the builder's fields once, so later builder calls don't affect this instance.
     */
    private FilePersister(FilePersisterBuilder builder) {
        assert builder != null;
        this._file = builder._file;
        this._serializer = builder._serializer;
        this._fileContentLoadedListener = builder._fileContentLoadedListener;
        this._fileContentStoredListener = builder._fileContentStoredListener;
    }

    public static FilePersister getInstance(String filePath, ILocalStoreSerializer serializer) {
        return getBuilder(filePath, serializer).build();
    }

    public static FilePersisterBuilder getBuilder(String filePath, ILocalStoreSerializer serializer) {
        if (filePath == null) {
            throw new IllegalArgumentException("The file path cannot be null");
        }
        if (serializer == null) {
            throw new IllegalArgumentException("The local store serializer cannot be null");
        }

        File file = new File(filePath);
        FilePersisterBuilder builder = new FilePersisterBuilder();
        builder.setFile(file)
                .setSerializer(serializer);
        return builder;
    }

    @Override
    public long getLastModificationTime() throws LocalStoreException {
        // Reads the file's timestamp without the monitor or the file lock; File.lastModified
        // returns 0 when the file doesn't exist.
        return this._file.lastModified();
    }

    @Override
    public ILocalStore load() throws LocalStoreException {
        LOG.debug("Loading the local store object from file");

        final ILocalStore store;
        // A missing file gives the serializer's empty store without opening anything, because the
        // 'rwd' mode in openFile would create the file.
        if (doesFileExist()) {
            store = transaction(new Operation<ILocalStore>() {
                @Override
                public ILocalStore call() throws LocalStoreException {
                    return loadLocalStore();
                }
            });
        } else {
            store = emptyStore();
        }
        LOG.debug("The local store object is successfully loaded from file");
        return store;
    }

    @Override
    public ILocalStore update(ILocalStoreUpdater localStoreUpdater) throws LocalStoreException {
        // Defaults to ALL, so the file is written whenever the serialized bytes change.
        return update(localStoreUpdater, PersisterWriteMode.ALL);
    }

    @Override
    public ILocalStore update(final ILocalStoreUpdater localStoreUpdater,
                              final PersisterWriteMode writeMode)
            throws LocalStoreException {

        if (localStoreUpdater == null) {
            throw new IllegalArgumentException("The local store updater cannot be null");
        }

        LOG.debug("Updating the local store file");
        ILocalStore store = transaction(new Operation<ILocalStore>() {
            @Override
            public ILocalStore call() throws LocalStoreException {
                return updateLocalStore(localStoreUpdater, writeMode);
            }
        });
        LOG.debug("The local store is successfully updated and stored into file");
        return store;
    }

    /**
     * Executes operation in exclusive transaction. The whole transaction is synchronized.
     * The file resources are opened, file is locked and operation is called. At the end, unlock and close file resources.
     */
    private ILocalStore transaction(Operation<ILocalStore> operation) throws LocalStoreException {
        assert operation != null;

        // The lock is taken only on an open channel and released before the channel closes. Both
        // finally blocks run even if openFile, lock or the operation throws, and closeFile
        // tolerates a file that never opened.
        synchronized (LOCK) {
            try {
                openFile();
                try {
                    lock();
                    return operation.call();
                } finally {
                    unlock();
                }
            } finally {
                closeFile();
            }
        }
    }

    /**
     * Loads the local store object from the file.
     * <p>
     * The caller is expected to lock the file in order to prevent accesses from other processes.
     *
     * @return the local store object
     * @throws LocalStoreException if the operation failed
     */
    private ILocalStore loadLocalStore() throws LocalStoreException {
        // This path has no empty-file check: an existing zero-length file goes straight to the
        // serializer.
        assert doesFileExist();
        assert isFileLocked();

        return loadLocalStore(toInputStream());
    }

    /**
     * Loads the local store object from the given store file content.
     *
     * @param originalFileContent the original store file content
     * @return the original local store object
     * @throws LocalStoreException if the operation failed
     */
    private ILocalStore loadLocalStore(byte[] originalFileContent) throws LocalStoreException {
        // Checks the locked file's current length, not the array. Within updateLocalStore both
        // come from the same locked file, so an empty file yields the serializer's empty store.
        if (isFileEmpty()) {
            return emptyStore();
        }

        // Deserializes from the bytes already read instead of reading the file a second time.
        return loadLocalStore(new ByteArrayInputStream(ByteArrayUtils.cloneArray(originalFileContent)));
    }

    /**
     * Loads the local store object from the input stream.
     *
     * @return the local store object
     * @throws LocalStoreException if the operation failed
     */
    private ILocalStore loadLocalStore(InputStream inputStream) throws LocalStoreException {
        try {
            return this._serializer.deserialize(inputStream);
        } catch (IOException e) {
            throw new LocalStoreException("The local store cannot be deserialized", e);
        }
    }

    /**
     * Loads the local store file into memory.
     *
     * @return the byte array extracted from the local file
     * @throws LocalStoreException if the operation failed
     */
    private byte[] loadLocalStoreContent() throws LocalStoreException {
        // An empty file yields a zero-length array, so store later compares and measures space
        // against zero original bytes.
        if (isFileEmpty()) {
            return new byte[0];
        }

        try {
            // toInputStream rewinds the channel to position 0, so this reads the whole file
            // regardless of earlier reads.
            return Streams.readAll(toInputStream());
        } catch (IOException e) {
            throw new LocalStoreException("The local store cannot be read", e);
        }
    }

    /**
     * Modifies the local store object using the given local store updater.
     * <p>
     * The caller is expected to lock the file in order to prevent accesses from other processes.
     *
     * @param localStoreUpdater the local store updater which is responsible for the local store modifications
     * @param writeMode the write mode for updates
     * @throws LocalStoreException if the operation failed
     */
    private ILocalStore updateLocalStore(final ILocalStoreUpdater localStoreUpdater,
                                         PersisterWriteMode writeMode) throws LocalStoreException {
        assert localStoreUpdater != null;
        assert isFileLocked();

        try {
            // The original bytes are kept for the change check, the space check and resetting the
            // length after a failed store.
            byte[] originalFileContent = loadLocalStoreContent();
            // The listener sees the content before the updater runs; an IOException it throws ends
            // the update before anything is written.
            onFileContentLoaded(originalFileContent);

            ILocalStore localStore = loadLocalStore(originalFileContent);
            localStoreUpdater.update(localStore);

            byte[] fileContent = toFileContent(localStore);
            // With DYNAMIC_DATA_ONLY the updater still runs and the store is still serialized, but
            // the file is left as is and only the returned object carries the changes.
            if (writeMode.canStoreToPrimaryStore()) {
                store(fileContent, originalFileContent);
            }

            return localStore;
        } catch (IOException e) {
            throw new LocalStoreException("The local store cannot be serialized", e);
        } catch (FilePersisterIOException e) {
            throw new LocalStoreException("The local store cannot be serialized", e);
        }
    }

    private void store(byte[] fileContent, byte[] originalFileContent) throws IOException {
        // Identical bytes mean no write at all, so the file stays untouched.
        if (isFileContentChanged(originalFileContent, fileContent)) {
            if (!isEnoughSpace(originalFileContent, fileContent)) {
                throw new LocalStoreException("The local store cannot be serialized because "
                        + "there is not enough space on volume");
            }
            /*
             * As a test, rewrite the first bytes of the file with their original content.
             */
            if (originalFileContent.length > TEST_BYTES_TO_WRITE) {
                // Runs before any length change, so if the file can't be written, the IOException
                // leaves content and size intact; the rollback catch below does not cover it.
                this._randomAccessFile.seek(0);
                this._randomAccessFile.write(ByteArrayUtils.getSubAray(originalFileContent, TEST_BYTES_TO_WRITE));
                this._randomAccessFile.seek(0);
            }

            try {
                // Resizing first shrinks or extends the file to the new length, and the write then
                // fills it from position 0.
                this._randomAccessFile.setLength(fileContent.length);
                // When the store Runnable runs here, its write failures arrive as the unchecked
                // FilePersisterIOException and are caught by the RuntimeException branch.
                onFileContentStoringPointcut(fileContent);
            } catch (IOException ex) {
                handleStoringFailed(ex, originalFileContent);
            } catch (RuntimeException ex) {
                handleStoringFailed(ex, originalFileContent);
            }
        }
    }

    /**
     * Resets only the file length to the original byte count, then always throws a
     * LocalStoreException that wraps the cause.
     */
    private void handleStoringFailed(Exception ex, byte[] originalFileContent) throws IOException {
        this._randomAccessFile.setLength(originalFileContent.length);
        throw new LocalStoreException("Storing to license file failed", ex);
    }

    /**
     * Serializes into memory so the result can be compared with the original bytes before the file
     * is touched.
     */
    private byte[] toFileContent(ILocalStore localStore) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        this._serializer.serialize(localStore, outputStream);
        return outputStream.toByteArray();
    }

    private void onFileContentLoaded(byte[] originalFileContent) throws IOException {
        if (this._fileContentLoadedListener != null) {
            this._fileContentLoadedListener.onFileContentLoaded(originalFileContent);
        }
    }

    /**
     * Shrinking always passes. Otherwise free space must exceed 10 MiB plus the growth: going from
     * 1,000 to 1,500 bytes needs more than 10,486,260 free bytes, and an equal-length rewrite
     * still needs more than 10,485,760.
     */
    private boolean isEnoughSpace(byte[] originalFileContent, byte[] fileContent) throws IOException {
        return (originalFileContent.length > fileContent.length
                || (this._file.getFreeSpace() > MIN_SYSTEM_VOLUME + fileContent.length - originalFileContent.length));
    }

    private void onFileContentStoringPointcut(final byte[] fileContent) throws IOException {
        // The write is wrapped because Runnable.run cannot throw IOException. A listener must call
        // run, if at all, before returning, since the transaction then closes the file and sets
        // _randomAccessFile to null.
        Runnable storeOperation = new Runnable() {
            @Override
            public void run() {
                try {
                    writeFileContent(fileContent);
                } catch (IOException ex) {
                    throw new FilePersisterIOException("Storing to licensing static store failed", ex);
                }
            }
        };

        // Without a listener the write happens at once; with one, the listener decides whether and
        // when to run it.
        if (this._fileContentStoredListener != null) {
            this._fileContentStoredListener.onFileContentStoringPointcut(fileContent, storeOperation);
        } else {
            storeOperation.run();
        }
    }

    /**
     * Compares contents element by element, so an empty original differs from any non-empty new
     * content.
     */
    private boolean isFileContentChanged(byte[] originalFileContent, byte[] fileContent) {
        return !Arrays.equals(originalFileContent, fileContent);
    }

    private void writeFileContent(byte[] fileContent) throws IOException {
        // toOutputStream rewinds to position 0; truncating at the position after the write drops
        // any bytes beyond the new content.
        toOutputStream().write(fileContent);
        getChannel().truncate(getChannel().position());
    }

    /**
     * Gets the empty store.
     * <p>
     * It is expected that the store object shall be empty but it might contain the default settings.
     *
     * @return the new empty local store object
     * @throws LocalStoreException if the operation failed
     */
    private ILocalStore emptyStore() throws LocalStoreException {
        try {
            return this._serializer.getEmptyStore();
        } catch (IOException e) {
            throw new LocalStoreException("Loading of empty store failed ", e);
        }
    }

    /**
     * Checks whether the underlying file is empty or not.
     * The file must exist and must be locked.
     *
     * @return true if the file is empty
     * @throws LocalStoreException if the file cannot be accessed
     */
    private boolean isFileEmpty() throws LocalStoreException {
        // Asks the open RandomAccessFile, so the answer reflects the locked file as it is now.
        assert isFileLocked();

        try {
            return this._randomAccessFile.length() == 0;
        } catch (IOException e) {
            throw new LocalStoreException("Reading of the local store file failed", e);
        }
    }

    /**
     * Wraps the file as an input stream.
     *
     * @return file input stream
     * @throws LocalStoreException if the stream cannot be instantiated
     */
    private InputStream toInputStream() throws LocalStoreException {
        assert doesFileExist();
        assert isFileLocked();

        try {
            // Moves the transaction's single channel to position 0; that position is shared with
            // the output stream and with the truncate in writeFileContent.
            return new UncloseableInputStream(Channels.newInputStream(getChannel().position(0)));
        } catch (IOException e) {
            throw new LocalStoreException("Reading of the local store failed", e);
        }
    }

    /**
     * Wraps the file as an output stream.
     *
     * @return file output stream
     * @throws LocalStoreException if the stream cannot be instantiated
     */
    private OutputStream toOutputStream() throws LocalStoreException {
        assert doesFileExist();
        assert isFileLocked();

        try {
            return new UncloseableOutputStream(Channels.newOutputStream(getChannel().position(0)));
        } catch (IOException e) {
            throw new LocalStoreException("Reading of the local store failed", e);
        }
    }

    private boolean doesFileExist() {
        return this._file.exists();
    }

    private boolean isFileLocked() {
        return this._fileLock != null && this._fileLock.isValid();
    }

    private void openFile() throws LocalStoreException {

        LOG.debug("Attempting to open the local store file");
        try {
            // The 'rwd' mode opens the file for reading and writing, creates it if missing, and
            // writes content changes synchronously to the device. FileNotFoundException covers a
            // path that cannot be opened or created.
            this._randomAccessFile = new RandomAccessFile(this._file, "rwd");
        } catch (FileNotFoundException e) {
            throw new LocalStoreException("The license store is not found", e);
        }

        LOG.debug("The local store file is successfully opened");
    }

    private void closeFile() throws LocalStoreException {
        LOG.debug("Attempting to close the local store file");
        if (isFileOpened()) {
            try {
                this._randomAccessFile.close();
            } catch (IOException e) {
                throw new LocalStoreException("The local store file cannot be closed", e);
            }
        }
        // Cleared so that isFileOpened and the assertion in getChannel see no open file after the
        // transaction.
        this._randomAccessFile = null;
        LOG.debug("The local store file is successfully closed");
    }

    private void lock() throws LocalStoreException {
        /*
         * Lock the file using Java NIO. If the file is already locked by other process, wait for it.
         */
        LOG.trace("Attempting to lock the local store file");
        try {
            this._fileLock = getChannel().tryLock();
        } catch (IOException e) {
            throw new LocalStoreException("The local store cannot be locked", e);
        }
        // The blocking lock call runs while LOCK is held, so other threads of this JVM wait as
        // well.
        if (this._fileLock == null) {

            LOG.trace("Waiting for release of the store file lock, which is held by another process");
            try {
                this._fileLock = getChannel().lock();
            } catch (IOException e) {
                throw new LocalStoreException("The local store cannot be locked", e);
            }
        }
        LOG.trace("The local store file is successfully locked");
    }

    private FileChannel getChannel() {
        assert isFileOpened();
        // All streams, locking and truncation go through this one channel, so they share its
        // position.
        return this._randomAccessFile.getChannel();
    }

    private void unlock() throws LocalStoreException {
        assert isFileOpened();
        LOG.debug("Attempting to unlock the local store file");
        if (this._fileLock != null) {
            try {
                // A lock that is already invalid, for example after its channel closed, is just
                // dropped; the field is cleared either way unless release throws.
                if (this._fileLock.isValid()) {
                    this._fileLock.release();
                }
                this._fileLock = null;
            } catch (IOException e) {
                throw new LocalStoreException("The license store lock cannot be released", e);
            }
        }
        LOG.debug("The local store file is successfully unlocked");
    }

    private boolean isFileOpened() {
        return this._randomAccessFile != null;
    }
}
