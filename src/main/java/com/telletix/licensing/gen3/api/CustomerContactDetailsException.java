/*
 * Checked exception for bad customer contact details; getInstance is the public way to wrap a
 * cause, since that constructor is protected.
 */
package com.telletix.licensing.gen3.api;

/**
 * Signals a problem with the customer contact details.
 */
public class CustomerContactDetailsException extends Exception {
	public static CustomerContactDetailsException getInstance(String message, Throwable cause) {
		return new CustomerContactDetailsException(message, cause);
	}
	
    public CustomerContactDetailsException(String message) {
        super(message);
    }
    
    protected CustomerContactDetailsException(String message, Throwable throwable) {
		super(message, throwable);
	}
}
