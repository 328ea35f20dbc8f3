/*
 * Turns byte pairs into checksummed base-32 text and reorders the nibbles of four bytes into a
 * little-endian int, both built on the ByteArrayUtils conversions.
 */
package com.telletix.licensing.gen3.util;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class UmidBitUtils
{

    private static char[] ENCODING_TABLE =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'M', 'N',
         'P', 'Q', 'R', 'S', 'T', 'U', 'W', 'X', 'Y', 'Z'};


    public static String encodeByteArray( byte[] bytes )
    {
        if ( ( bytes == null ) || ( bytes.length == 0 ) || bytes.length % 2 != 0 )
        {
            throw new IllegalArgumentException( "Encoded array must be sized to length 2*N bytes, where N>0." );
        }

        StringBuilder result = new StringBuilder();

        for ( int a = 0; a < bytes.length; a += 2 )
        {
            List<Integer> pointers = new ArrayList<>();
            byte[] group = new byte[]{bytes[a], bytes[a + 1]};
            byte crc4 = CRC4.computeChecksum( group );
            int bits = ByteArrayUtils.bytesToInt( group, ByteOrder.LITTLE_ENDIAN );
            // The pair forms a 16-bit value, second byte high, now in bits 8 to 23 above the
            // shifted checksum.
            bits = ( bits << 8 ) | ( crc4 << 4 );

            for ( int b = 0; b < 4; b++ )
            {
                bits = ( bits << 5 );
                // Each pass lifts the next five of those 24 bits into the top byte, an index below
                // 32; four passes consume 20 bits, dropping the low zeros.
                pointers.add( (int) ByteArrayUtils.intToBytes( ( bits & 0xff000000 ), ByteOrder.LITTLE_ENDIAN )[3] );
                bits = ( bits & 0x00ffffff );
            }
            if ( result.length() > 0 )
            {
                result.append( '-' );
            }
            for ( int ptr : pointers )
            {
                result.append( ENCODING_TABLE[ptr] );
            }
        }
        return result.toString();
    }


    public static byte[] twistBytes( byte b1, byte b2, byte b3, byte b4 )
    {
        // For 0xAB, 0x12, 0x34, 0x56 the int is 0xA123456B: high nibble of b1, then b2, b3, b4,
        // then its low nibble.
        int bits = ByteArrayUtils.bytesToInt( new byte[]{b4, b3, b2, (byte) ( b1 >> 4 )}, ByteOrder.LITTLE_ENDIAN );
        bits = bits << 4;
        bits = bits | ( b1 & 0x0F );
        return ByteArrayUtils.intToBytes( bits, ByteOrder.LITTLE_ENDIAN );
    }


    public static byte[] twist3BytesAppendOne( byte b1, byte b2, byte b3, byte b4 )
    {
        // With the same inputs the int is 0xA1234B56, the low nibble of b1 sitting between b3 and
        // b4.
        int bits = ByteArrayUtils.bytesToInt( new byte[]{0, b3, b2, (byte) ( b1 >> 4 )}, ByteOrder.LITTLE_ENDIAN );
        bits = bits << 4;
        bits = bits | ( ( b1 & 0x0F ) << 8 ) | b4;
        return ByteArrayUtils.intToBytes( bits, ByteOrder.LITTLE_ENDIAN );
    }

}
