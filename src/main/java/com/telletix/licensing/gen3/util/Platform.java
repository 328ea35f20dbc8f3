/*
 * Gives, per operating system, the process exit status treated as success and the fixed
 * directories used for stored data and configuration; every returned directory ends with a slash.
 */
package com.telletix.licensing.gen3.util;

public enum Platform
{
    WINDOWS
            {
                @Override
                public int getProcessSuccessStatus()
                {
                    // Both platforms report 0 as success.
                    return 0;
                }

                @Override
                public String getStoreDirectory()
                {
                    return getPath( "PROGRAMDATA" ) + "/TelleTix/";
                }

                @Override
                public String getConfigDirectory()
                {
                    return getPath( "windir" ) + "/System32/swi/";
                }

                // Throws NullPointerException when the variable is unset; PlatformUtils picks
                // WINDOWS only when both PROGRAMDATA and windir exist. Backslashes become slashes,
                // so C:\ProgramData turns into C:/ProgramData.
                private String getPath( String name )
                {
                    return System.getenv( name ).replace( '\\', '/' );
                }
            },
    UNIX
            {
                @Override
                public int getProcessSuccessStatus()
                {
                    return 0;
                }

                @Override
                public String getStoreDirectory()
                {
                    return "/var/lib/TelleTix/";
                }

                @Override
                public String getConfigDirectory()
                {
                    return "/etc/security/swi/";
                }
            };

    public abstract int getProcessSuccessStatus();

    public abstract String getStoreDirectory();

    public abstract String getConfigDirectory();
}
