/*
 * Wraps one ReentrantReadWriteLock so callers lock and unlock through method calls, with each
 * acquire bounded by a timeout and a failure raised as IllegalStateException instead of blocking
 * forever. Per-thread flags record whether the current thread took the lock through readLock or
 * writeLock, so an unlock call without a matching lock only logs at debug level and never reaches
 * the underlying lock. Callers pair readLock with readUnlock and writeLock with writeUnlock.
 */
package com.telletix.licensing.gen3.localstore.api;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ReadWriteManager {

    private static final Logger LOG = LoggerFactory.getLogger(ReadWriteManager.class);

    /**
     * 20 * 1000 = 20000 milliseconds, so the no-argument constructor waits up to 20 seconds for a
     * lock.
     */
    private static final long DEFAULT_TIMEOUT = 20 * 1000L;

    private static final String MSG_READ_BEFORE_LOCK = "Attempting to lock the read lock";
    private static final String MSG_READ_AFTER_LOCK = "Read lock is locked";
    private static final String MSG_READ_BEFORE_UNLOCK = "Attempting to unlock the read lock";
    private static final String MSG_READ_AFTER_UNLOCK = "Read lock is unlocked";

    private static final String MSG_WRITE_BEFORE_LOCK = "Attempting to lock the write lock";
    private static final String MSG_WRITE_AFTER_LOCK = "The write lock is locked";
    private static final String MSG_WRITE_BEFORE_UNLOCK = "Attempting to unlock the write lock";
    private static final String MSG_WRITE_AFTER_UNLOCK = "The write lock is unlocked";

    private static final String MSG_TIMEOUT = "Lock acquisition failed due to timeout";
    private static final String MSG_INTERRUPTED = "Lock acquisition failed because the current thread was interrupted";
    private static final String MSG_WRITE_NOT_LOCKED = "Unable to unlock the write lock because it is not locked";
    private static final String MSG_READ_NOT_LOCKED = "Unable to unlock the read lock because it is not locked";

    private final ReadWriteLock _lock;
    /**
     * Each holds Boolean.TRUE only while this thread holds the matching lock through this object;
     * an unset value reads as not locked.
     */
    private final ThreadLocal<Boolean> _readLocked;
    private final ThreadLocal<Boolean> _writeLocked;
    private final long _timeout;

    public ReadWriteManager() {
        this(DEFAULT_TIMEOUT);
    }

    /**
     * The timeout is in milliseconds, because tryLock passes it with TimeUnit.MILLISECONDS.
     */
    public ReadWriteManager(long timeout) {
        _lock = new ReentrantReadWriteLock();
        _readLocked = new ThreadLocal<>();
        _writeLocked = new ThreadLocal<>();
        _timeout = timeout;
    }

    public final void readLock() {
        LOG.trace(MSG_READ_BEFORE_LOCK);
        tryLock(_lock.readLock());
        // The flag is set only after tryLock returns, so a timeout or interrupt leaves it unset
        // and a later readUnlock does nothing.
        _readLocked.set(Boolean.TRUE);
        LOG.trace(MSG_READ_AFTER_LOCK);
    }

    public final void readUnlock() {
        LOG.trace(MSG_READ_BEFORE_UNLOCK);
        if (isReadLocked()) {
            // Clearing the flag before unlocking means a second readUnlock from the same thread is
            // logged instead of being passed to the lock.
            _readLocked.remove();
            _lock.readLock().unlock();
        } else {
            LOG.debug(MSG_READ_NOT_LOCKED);
        }
        LOG.trace(MSG_READ_AFTER_UNLOCK);
    }

    public final boolean isReadLocked() {
        return Boolean.TRUE.equals(_readLocked.get());
    }

    public final void writeLock() {
        LOG.trace(MSG_WRITE_BEFORE_LOCK);
        // ReentrantReadWriteLock does not let a thread holding only the read lock take the write
        // lock, so such a call waits the whole timeout and then throws.
        tryLock(_lock.writeLock());
        _writeLocked.set(Boolean.TRUE);
        LOG.trace(MSG_WRITE_AFTER_LOCK);
    }

    private void tryLock(Lock lock) {
        try {
            // A false result means the timeout ran out; an interrupt while waiting surfaces as
            // IllegalStateException with the InterruptedException as its cause.
            if (!lock.tryLock(_timeout, TimeUnit.MILLISECONDS)) {
                LOG.warn(MSG_TIMEOUT);
                throw new IllegalStateException(MSG_TIMEOUT);
            }
        } catch (InterruptedException ex) {
            LOG.warn(MSG_INTERRUPTED);
            throw new IllegalStateException(MSG_INTERRUPTED, ex);
        }
    }

    public final void writeUnlock() {
        LOG.trace(MSG_WRITE_BEFORE_UNLOCK);
        if (isWriteLocked()) {
            _writeLocked.remove();
            _lock.writeLock().unlock();
        } else {
            LOG.debug(MSG_WRITE_NOT_LOCKED);
        }
        LOG.trace(MSG_WRITE_AFTER_UNLOCK);
    }

    public final boolean isWriteLocked() {
        return Boolean.TRUE.equals(_writeLocked.get());
    }

    /**
     * Reports only the calling thread's flags, not whether other threads hold the lock.
     */
    public final boolean isLocked() {
        return isReadLocked() || isWriteLocked();
    }
}
