package com.telletix.licensing.gen3.service.api;

import javax.xml.rpc.ServiceException;

public class Gen3ServiceException extends ServiceException {

    /**
     * Factory method for creating an instance of the exception.
     *
     * @param message the detail message
     * @param cause   the cause
     * @return the new exception
     */
    public static Gen3ServiceException getInstance(String message, Throwable cause) {
        return new Gen3ServiceException(message, cause);
    }

    public Gen3ServiceException(String message) {
        super(message);
    }

    public Gen3ServiceException(String message, Throwable t) {
        super(message, t);
        if (getCause() == null) {
            initCause(t);
        }
    }
}
