/*
 * Checked exception raised when a node lock provider cannot supply its lock, offering the usual
 * message and cause constructors.
 */
package com.telletix.licensing.gen3.nodelock.api;

public class NodeLockProviderException extends Exception {

    public NodeLockProviderException() {
    }

    public NodeLockProviderException(final String message) {
        super(message);
    }

    public NodeLockProviderException(final Throwable clause) {
        super(clause);
    }

    public NodeLockProviderException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
