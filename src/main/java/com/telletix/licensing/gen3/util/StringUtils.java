/*
 * Maps null to the empty string and returns any other value unchanged.
 */
package com.telletix.licensing.gen3.util;

public class StringUtils
{

    public static String defaultString( String value )
    {
        if ( value == null )
        {
            return "";
        }
        return value;
    }


    private StringUtils()
    {
    }
}
