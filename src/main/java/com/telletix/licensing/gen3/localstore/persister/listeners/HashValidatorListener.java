/*
 * Keeps a side file holding a transformed SHA-1 of the store content and checks it on load. Before
 * a store, the new hash replaces the file's bytes, the caller's store operation runs, and then the
 * hash is written again. If an I/O or runtime failure occurs, the previous hash bytes and length
 * are put back before the exception propagates. On load, the hash of the content read must match
 * the hash recovered from the side file, or loading fails with an IOException.
 */
package com.telletix.licensing.gen3.localstore.persister.listeners;

import com.telletix.licensing.gen3.localstore.persister.api.FileContentLoadedListener;
import com.telletix.licensing.gen3.localstore.persister.api.FileContentStoringPointcutListener;
import com.telletix.licensing.gen3.util.ByteArrayUtils;
import com.telletix.licensing.gen3.util.HashUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HashValidatorListener implements FileContentLoadedListener, FileContentStoringPointcutListener {
    private static final Logger LOG = LoggerFactory.getLogger(HashValidatorListener.class);

    private final File _file;

    public HashValidatorListener(File file) {
        if (file == null) {
            throw new IllegalArgumentException("The file cannot be null");
        }
        _file = file;
    }

    public void onFileContentStoringPointcut(byte[] fileContent, Runnable storeOperation) throws IOException {
        if (fileContent == null) {
            throw new IllegalArgumentException("The original file content cannot be null");
        }

        byte[] hashFileContent = prepareHashCodeFileContent(fileContent);
        byte[] originalHashFile = null;

        RandomAccessFile randomAccessFile = null;
        try {
            // Mode "rwd" makes each content write reach the storage device synchronously.
            randomAccessFile = new RandomAccessFile(_file, "rwd");
            // Snapshot of the old hash, kept for rollback. It stays null if opening the file
            // fails, and in that case the restore step does nothing.
            originalHashFile = getHashFileContent(randomAccessFile);
            randomAccessFile.write(hashFileContent);

            // When the old file is longer, it would otherwise keep stale trailing bytes after the
            // new hash.
            if (originalHashFile.length != hashFileContent.length) {
                randomAccessFile.setLength(hashFileContent.length);
            }

            storeOperation.run();

            write(randomAccessFile, hashFileContent);
        } catch (IOException ex) {
            restoreHashFile(randomAccessFile, originalHashFile);
            throw ex;
        } catch (RuntimeException ex) {
            restoreHashFile(randomAccessFile, originalHashFile);
            throw ex;
        } finally {
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
        }
    }

    private byte[] getHashFileContent(RandomAccessFile randomAccessFile) throws IOException {
        randomAccessFile.seek(0);

        // Reads the whole file into memory. The pointer goes back to 0 so that the next write
        // overwrites from the start.
        byte[] hashFileContent = new byte[(int) randomAccessFile.length()];
        randomAccessFile.readFully(hashFileContent);

        randomAccessFile.seek(0);

        return hashFileContent;
    }

    private void write(RandomAccessFile randomAccessFile, byte[] fileContent) throws IOException {
        randomAccessFile.seek(0);
        randomAccessFile.write(fileContent);
        randomAccessFile.seek(0);
    }

    private void restoreHashFile(RandomAccessFile randomAccessFile, byte[] hashFile) {
        try {
            if (hashFile != null) {
                randomAccessFile.setLength(hashFile.length);
                write(randomAccessFile, hashFile);
            }
        } catch (IOException ex1) {
            LOG.error("Restoring of hash file failed ", ex1);
        }
    }

    private byte[] prepareHashCodeFileContent(byte[] originalFileContent) {
        return ByteArrayUtils.hideByteArray(HashUtils.getSHA1(originalFileContent));
    }

    public void onFileContentLoaded(byte[] originalFileContent) throws IOException {
        if (originalFileContent == null) {
            throw new IllegalArgumentException("The original file content cannot be null");
        }

        byte[] storedHash = getHashCode();
        // An empty side file together with empty content is the accepted starting state, with
        // nothing to compare.
        if (storedHash == null && originalFileContent.length == 0) {
            return;
        }

        // The stored bytes, passed through exposeByteArray, must equal a freshly computed SHA-1
        // byte for byte.
        if (!Arrays.equals(HashUtils.getSHA1(originalFileContent), getHashCode())) {
            throw new IOException("Reading of the local store failed stored data is corrupted");
        }
    }

    private byte[] getHashCode() throws IOException {
        return ByteArrayUtils.exposeByteArray(loadHashCodeContent());
    }

    private byte[] loadHashCodeContent() throws IOException {
        // An empty or missing file yields null rather than an empty array.
        if (_file.length() > 0) {
            return Files.readAllBytes(_file.toPath());
        }

        return null;
    }
}
