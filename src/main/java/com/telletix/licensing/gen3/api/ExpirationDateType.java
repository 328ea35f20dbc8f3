package com.telletix.licensing.gen3.api;

/**
 * Represent type of expiration date
 * <ul>
 * <li>RELATIVE Expiration date is relative to install date
 * <li>ABSOLUTE Expiration date is unique date
 * </ul>
 * 
 */
public enum ExpirationDateType {
    RELATIVE, ABSOLUTE;
    
    /**
     * Maps by ordinal: 0 is RELATIVE and 1 is ABSOLUTE, so reordering the constants changes how
     * stored values are read. A negative value or a value of 2 or more throws
     * IllegalArgumentException.
     */
    public static ExpirationDateType fromValue (int i) throws IllegalArgumentException {
        try {
            return values()[i];
        }
        catch (IndexOutOfBoundsException e) {
            // The array access throws ArrayIndexOutOfBoundsException, which is caught here as its
            // parent IndexOutOfBoundsException.
            throw new IllegalArgumentException("Unrecognized expiration type " + i); 
        }
    }
}
