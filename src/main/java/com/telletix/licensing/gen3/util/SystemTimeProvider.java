/*
 * Reads the system wall clock in milliseconds since the Unix epoch.
 */
package com.telletix.licensing.gen3.util;

public final class SystemTimeProvider implements ITimeProvider
{
    @Override
    public long getCurrentTime()
    {
        return System.currentTimeMillis();
    }
}
