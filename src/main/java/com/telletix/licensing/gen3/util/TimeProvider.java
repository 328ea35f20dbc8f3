/*
 * Holds one static ITimeProvider that getCurrentTime delegates to; the static initializer installs
 * the system clock, and same-package code may swap in another source, never null, or restore the
 * default.
 */
package com.telletix.licensing.gen3.util;

public final class TimeProvider
{
    private static ITimeProvider _timeProvider;

    static
    {
        setDefaultTimeProvider();
    }

    private TimeProvider() {

    }

    static void setDefaultTimeProvider()
    {
        _timeProvider = new SystemTimeProvider();
    }

    static void setTimeProvider( ITimeProvider timeProvider )
    {
        if ( timeProvider == null )
        {
            throw new IllegalArgumentException( "Time provider cannot be null" );
        }
        _timeProvider = timeProvider;
    }

    /**
     * Gets current time
     * @return current time
     */
    public static long getCurrentTime()
    {
        return _timeProvider.getCurrentTime();
    }
}
