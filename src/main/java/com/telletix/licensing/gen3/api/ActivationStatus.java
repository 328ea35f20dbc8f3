package com.telletix.licensing.gen3.api;

/**
 * Represents possible statuses of activation.
 */
public enum ActivationStatus {
    /**
     * unknown is the status every ActivationException gets when nothing more specific is found.
     */
    unknown,               // default value
    unreachable,           // the licensing server is unreachable
    failed,                // general failures
    invalidActivationKey,  // specified activation key is wrong
    maintenanceExpired,    // product is past maintenance
    amountRejected;        // specified activation amount is rejected
}
