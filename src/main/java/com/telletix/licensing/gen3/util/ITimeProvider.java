package com.telletix.licensing.gen3.util;

/**
 * Interface for providing the current time.
 */
public interface ITimeProvider
{
    /**
     * ExecutorImpl adds a millisecond delay to this value, so it is read as milliseconds.
     */
    long getCurrentTime();
}
