package com.telletix.licensing.gen3.util;

/**
 * This class provide information about underlying platform.
 */
public final class PlatformUtils
{

    private PlatformUtils()
    {
        //noop
    }

    /**
     * Provides current system
     * @return a {@link Platform current system}
     */
    public static Platform getCurrentSystem()
    {
        // Both variables are required because the WINDOWS paths read both of them.
        if ( System.getenv( "PROGRAMDATA" ) != null && System.getenv( "windir" ) != null )
        {
            return Platform.WINDOWS;
        }
        return Platform.UNIX;
    }


}
