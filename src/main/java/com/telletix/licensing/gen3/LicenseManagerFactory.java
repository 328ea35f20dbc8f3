/*
 * Holds a process-wide license manager behind a static read/write lock. initialize builds it only
 * if none exists, getInstance hands it out under the read lock or throws IllegalStateException if
 * initialize has not run, and awaitShutdown stops the factory's background thread and clears the
 * instance. Each factory owns a single-thread executor, which the manager receives for its
 * background work. Calling awaitShutdown and then initialize builds a new factory with a new
 * executor.
 */
package com.telletix.licensing.gen3;

import com.telletix.licensing.gen3.api.ILicenseManagerGen3;
import com.telletix.licensing.gen3.api.LocalStoreException;
import com.telletix.licensing.gen3.crypto.impl.PKCS7Validator;
import com.telletix.licensing.gen3.entity.UniqueMachineId;
import com.telletix.licensing.gen3.util.ExecutorImpl;
import com.telletix.licensing.gen3.ws.LicenseWebServiceManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseManagerFactory {

    private final static Logger LOG = LoggerFactory.getLogger(LicenseManagerFactory.class);

    private static final String ERR_NOT_INITIALIZED = "The license manager factory is not initialzed. Call LicenseManagerFactory#initialize first. ";
    private static final String ERR_INITIALIZATION_FAILED = "Initialization of the license manager factory failed";

    /**
     * Null means not initialized; it is read and written only while lock is held.
     */
    private static LicenseManagerFactory instance;
    private static final ReadWriteLock lock = new ReentrantReadWriteLock();

    private final ExecutorService _backgroundSynchronizer;

    private final ILicenseManagerGen3 _licenseManager;

    /**
     * Runs under the write lock, so concurrent callers cannot both create a factory, and a second
     * call after success does nothing.
     */
    public static void initialize() throws InitializationException {
        try {
            lock.writeLock().lock();
            if (!initialized()) {
                instance = createFactory();
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public static boolean isInitialized() {
        try {
            lock.readLock().lock();
            return initialized();
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Throws IllegalStateException before initialize succeeds, or after awaitShutdown has cleared
     * the instance.
     */
    public static ILicenseManagerGen3 getInstance() {
        try {
            lock.readLock().lock();
            if (!initialized()) {
                throw notInitialized();
            }
            return instance.getLicenseManager();
        } finally {
            lock.readLock().unlock();
        }
    }

    private static IllegalStateException notInitialized() {
        return new IllegalStateException(ERR_NOT_INITIALIZED);
    }

    public static void awaitShutdown(long milliseconds) throws InterruptedException {
        try {
            lock.writeLock().lock();

            // The nested isInitialized calls in shutdown and awaitTermination take the read lock.
            // This does not block, because a thread holding the write lock of a
            // ReentrantReadWriteLock may also acquire its read lock.
            if (initialized()) {
                instance.shutdown();
                // Waits at most the given time for queued background tasks to finish. The instance
                // is then cleared no matter what awaitTermination reports, so a later initialize
                // starts fresh.
                instance.awaitTermination(milliseconds);
                instance = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private static LicenseManagerFactory createFactory() throws InitializationException {
        assert !initialized();

        // The executor is created before the manager because the manager is handed its
        // executeInBackground method.
        final ExecutorService backgroundSynchronizer = Executors.newSingleThreadExecutor();
        try {
            final ILicenseManagerGen3 manager = createManager(backgroundSynchronizer);
            return new LicenseManagerFactory(backgroundSynchronizer, manager);
        } catch (LocalStoreException e) {
            LOG.error(ERR_INITIALIZATION_FAILED, e);
            // When manager creation fails, the new executor is stopped so its thread does not
            // leak, and the failure is rethrown as InitializationException.
            backgroundSynchronizer.shutdownNow();
            throw new InitializationException(ERR_INITIALIZATION_FAILED, e);
        }
    }

    private static boolean initialized() {
        return instance != null;
    }

    private static ILicenseManagerGen3 createManager(ExecutorService backgroundSynchronizer)
            throws LocalStoreException {

        final LocalStoreManagerFactory factory = LocalStoreManagerFactory.getInstance();

        // Reads or creates the machine id through the local store; a LocalStoreException from here
        // aborts initialization through createFactory.
        final UniqueMachineId machineId = factory.initMachineId();

        // The web service manager gets the same machine id as the license manager, and background
        // work is submitted through ExecutorImpl to the factory's executor.
        return new LicenseManagerGen3(machineId, LocalStoreManagerFactory.getInstance(),
                PKCS7Validator.getInstance(), new LicenseWebServiceManager(machineId),
                new ExecutorImpl(backgroundSynchronizer)::executeInBackground);
    }

    private LicenseManagerFactory(ExecutorService backgroundSynchronizer, ILicenseManagerGen3 licenseManager) {
        _backgroundSynchronizer = backgroundSynchronizer;
        _licenseManager = licenseManager;
    }

    public ILicenseManagerGen3 getLicenseManager() {
        return _licenseManager;
    }

    private void shutdown() {
        assert isInitialized();
        _backgroundSynchronizer.shutdown();
    }

    private void awaitTermination(long milliseconds) throws InterruptedException {
        assert isInitialized();
        _backgroundSynchronizer.awaitTermination(milliseconds, TimeUnit.MILLISECONDS);
    }
}
