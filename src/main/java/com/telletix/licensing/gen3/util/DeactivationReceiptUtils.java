package com.telletix.licensing.gen3.util;

import java.nio.charset.Charset;

public class DeactivationReceiptUtils
{

    private static final Charset UTF8 = Charset.forName( "UTF-8" );



    /**
     * Computes the deactivation receipt from the activation key, machine id and multiactivation row id.
     * @return {@code String} with deactivation receipt
     */
    public static String getDeactivationReceiptValue( String activationKey, String machineId, long multiActivationRowId )
    {
        // The row id is added to the text in decimal before hashing.
        String deactivationReceipt = getSalt() + activationKey + machineId + multiActivationRowId;
        byte[] signature = HashUtils.getSHA256( deactivationReceipt.getBytes( UTF8 ) );

        StringBuilder sb = new StringBuilder();
        sb.append( activationKey );
        sb.append( ':' );
        // Each pass uses four of the 32 SHA-256 bytes and writes "AABB-CCDD". Passes are joined by
        // '-', so eight passes give sixteen 4-digit blocks. %X on a negative Byte prints its
        // unsigned value as two digits.
        for ( int a = 0; a < signature.length; )
        {
            if ( a > 0 )
            {
                sb.append( '-' );
            }
            sb.append( String.format( "%02X%02X-%02X%02X", signature[a++], signature[a++], signature[a++], signature[a++] ) );
        }
        sb.append( ':' );
        sb.append( getMultiactivationRowIdEncoded( multiActivationRowId ) );
        return sb.toString();
    }



    /**
     * Gets encoded multiactivation row id.
     *
     * @param multiActivationRowId multiactivation row id which is encoded
     * @return {@code String} with encoded id
     */
    private static String getMultiactivationRowIdEncoded( long multiActivationRowId )
    {
        byte[] multiActivationRow = BitConverter.getBytes( multiActivationRowId );
        // Only indices 3 down to 0 of the converted bytes are used, in that order. Higher indices
        // are not included.
        return String.format( "%02X%02X-%02X%02X", multiActivationRow[3], multiActivationRow[2], multiActivationRow[1], multiActivationRow[0] );
    }



    private static String getSalt()
    {
        return "VweoBlf7qHI=";
    }



    private DeactivationReceiptUtils()
    {
        //noop
    }

}
