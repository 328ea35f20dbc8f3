package com.telletix.licensing.gen3.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class HashUtils
{

    /**
     * Returns the SHA-256 hash of given value.
     *
     * @param value value to be hashed
     * @return byte array containing the hash
     */
    public static byte[] getSHA256( byte[] value )
    {
        // Null is rejected here. The result is always 32 bytes.
        if ( value == null )
        {
            throw new IllegalArgumentException( "Hashing of the value failed because the value " +
                                                        "cannot be null" );
        }

        SHA256Digest digester = new SHA256Digest();
        byte[] retValue = new byte[digester.getDigestSize()];
        digester.update( value, 0, value.length );
        digester.doFinal( retValue, 0 );

        return retValue;
    }

    private static final String SHA1_ALGORITHM = "SHA-1";

    /**
     * Gets SHA1 digest of byte array.
     * @param bytes byte array
     * @return SHA1 digest of bytes
     */
    public static byte[] getSHA1( byte[] bytes )
    {
        // Every Java platform must support SHA-1, so the catch is not expected to run. The result
        // is 20 bytes.
        try
        {
            MessageDigest message = MessageDigest.getInstance( SHA1_ALGORITHM );
            message.update( bytes );
            return message.digest();
        }
        catch ( NoSuchAlgorithmException e )
        {
            throw new IllegalStateException( "The algorithm 'SHA-1' is not found " );
        }
    }

    private HashUtils()
    {
    }
}
