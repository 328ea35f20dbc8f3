/*
 * Builds activation failures and tags each with an ActivationStatus taken from its cause.
 * getInstance first scans the cause's message for known phrases. If none matches, a
 * ServiceException without its own cause counts as failed. A cause wrapping a RemoteException that
 * wraps a ConnectException counts as unreachable. The constructors are protected, so outside code
 * and other packages create instances through getInstance.
 */
package com.telletix.licensing.gen3.api;

import java.net.ConnectException;
import java.rmi.RemoteException;

import javax.xml.rpc.ServiceException;

/**
 * Represents exception raised when activation fails.
 * <p>
 * Use {@link #getActivationStatus} if you need to handle the different
 * activation failures, i.e. invalid activation key, maintency expired, 
 * activations for a specific user is exceeded, etc.
 */
public class ActivationException extends Exception {
    /**
     * These phrases are matched as substrings of the lowercased cause message, so they must stay
     * lowercase to match anything.
     */
    private static final String INTERNAL_ERROR = "an internal licensing system error has occured";
    private static final String INVALID_ACTIVATION_KEY = "the activation key does not appear to be a valid key";
    private static final String MAINTENANCE_EXPIRED = "was released after your maintenance agreement expired";
    private static final String ACTIVATION_AMOUNT = "requested amount of activations is not permitted";

    private final ActivationStatus _activationStatus;

    /**
     * A null cause gives nothing to classify, so the status stays unknown.
     */
    public static ActivationException getInstance(String message, Throwable cause) {
        if (cause == null) {
            return new ActivationException(message, cause);
        }

        // Message matching wins over the exception type; only an unknown result falls through to
        // the type checks below.
        ActivationStatus problem = getStatusByMessage(cause.getMessage());
        if (problem == ActivationStatus.unknown) {
            if (cause instanceof ServiceException && cause.getCause() == null) {
                problem = ActivationStatus.failed;
            }
            else if (cause.getCause() instanceof RemoteException) {
                problem = getStatusByRemoteException((RemoteException)cause.getCause());
            }
        }

        return new ActivationException(message, cause, problem);
    }

    private static ActivationStatus getStatusByMessage(String inputMessage) {
        if (inputMessage == null) {
            return ActivationStatus.unknown;
        }

        // Checks run in order and the first hit wins; e.g. "The activation key does not appear to
        // be a valid key" lowercases to a match and returns invalidActivationKey.
        String message = inputMessage.toLowerCase();
        if (message.contains(INVALID_ACTIVATION_KEY)) {
            return ActivationStatus.invalidActivationKey;
        }

        if (message.contains(MAINTENANCE_EXPIRED)) {
            return ActivationStatus.maintenanceExpired;
        }

        if (message.contains(INTERNAL_ERROR)) {
            return ActivationStatus.failed;
        }

        if (message.contains(ACTIVATION_AMOUNT)) {
            return ActivationStatus.amountRejected;
        }

        return ActivationStatus.unknown;
    }

    private static ActivationStatus getStatusByRemoteException(RemoteException exception) {
        if (isConnectionProblem(exception)) {
            return ActivationStatus.unreachable;
        }

        return ActivationStatus.unknown;
    }

    private static boolean isConnectionProblem(Throwable cause) {
        // Only an assertion; the single caller already passes a RemoteException.
        assert cause instanceof RemoteException;
        return cause.getCause() instanceof ConnectException;
    }

    protected ActivationException(String message) {
        this(message, null);
    }

    protected ActivationException(String message, Throwable cause) {
        this(message, cause, ActivationStatus.unknown);
    }

    protected ActivationException(String message, Throwable cause, ActivationStatus activationStatus) {
        super(message, cause);
        // The non-null rule is checked only when assertions are enabled; the other constructors
        // pass unknown.
        assert activationStatus != null;
        _activationStatus = activationStatus;
    }
    
    public ActivationStatus getActivationStatus() {
        assert _activationStatus != null;
        return _activationStatus;
    }
}
