package com.telletix.licensing.gen3.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.util.Arrays;

/**
 * Tool for converting the values to array and back.
 */
public final class ByteArrayUtils
{

    /**
     * Size of the buffer made by hideByteArray. The hidden value starts at SECRET_START, so it can
     * be at most 128 - 20 = 108 bytes long.
     */
    private static final int SECRET_LENGTH = 128;
    private static final int SECRET_START = 20;
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ByteArrayComparator BYTE_ARRAY_COMPARATOR = new ByteArrayComparator();

    private ByteArrayUtils()
    {
        // noop
    }

    /**
     * Converts integer from byte array based on the given endianness.
     *
     * @param values    The memory representation of 32 bits (integer).
     * @param byteOrder The endianness to be used in converting.
     * @return Integer from given byte array. May be 0 for invalid values which cannot be
     * represented by integer.
     */
    public static int bytesToInt( byte[] values, ByteOrder byteOrder )
    {
        if ( values == null )
        {
            throw new IllegalArgumentException( "The values cannot be null" );
        }

        if ( byteOrder == null )
        {
            throw new IllegalArgumentException( "The byte order cannot be null" );
        }

        // The buffer holds exactly 4 bytes. More than 4 values makes put throw
        // BufferOverflowException. With fewer values, the unfilled positions stay zero: {0x01,
        // 0x02} reads as 0x0201 in LITTLE_ENDIAN and as 0x01020000 in BIG_ENDIAN.
        ByteBuffer versionData = ByteBuffer.allocate( Integer.SIZE / Byte.SIZE );
        versionData.order( byteOrder );
        for ( byte value : values )
        {
            versionData.put( value );
        }
        // The puts leave the position at the end, so it is reset before getInt reads from index 0.
        versionData.position( 0 );

        return versionData.getInt();
    }

    /**
     * Converts given int value into byte array.
     *
     * @param value     converted int value
     * @param byteOrder given endianity
     * @return byte array containing given int value in the specified endianity
     */
    public static byte[] intToBytes( int value, ByteOrder byteOrder )
    {
        if ( byteOrder == null )
        {
            throw new IllegalArgumentException( "The byte order cannot be null" );
        }

        int capacity = Integer.SIZE / Byte.SIZE;
        ByteBuffer versionData = ByteBuffer.allocate( capacity );
        versionData.order( byteOrder );
        versionData.putInt( value );
        // Reset so get copies from index 0. For example, 1 in LITTLE_ENDIAN gives {1, 0, 0, 0}.
        versionData.position( 0 );

        byte[] bytes = new byte[capacity];
        versionData.get( bytes );
        return bytes;
    }

    /**
     * Converts given short into byte array.
     *
     * @param value     converted short value
     * @param byteOrder given endianity
     * @return byte array containing given short value in the specified endianity
     */
    public static byte[] shortToBytes( short value, ByteOrder byteOrder )
    {
        if ( byteOrder == null )
        {
            throw new IllegalArgumentException( "The byte order cannot be null" );
        }

        int capacity = Short.SIZE / Byte.SIZE;
        ByteBuffer versionData = ByteBuffer.allocate( capacity );
        versionData.order( byteOrder );
        versionData.putShort( value );
        versionData.position( 0 );

        byte[] bytes = new byte[capacity];
        versionData.get( bytes );
        return bytes;
    }

    /**
     * Creates hash from secret string using MD5.
     *
     * @param secretBytes secret key bytes
     * @return Message digest from secret string.
     */
    public static byte[] hash( byte[] secretBytes )
    {
        // Returns 16 bytes. A null array throws NullPointerException when its length is read.
        MD5Digest digest = new MD5Digest();
        digest.reset();
        digest.update( secretBytes, 0, secretBytes.length );
        int length = digest.getDigestSize();
        byte[] md5 = new byte[length];
        digest.doFinal( md5, 0 );
        return md5;
    }

    /**
     * Allocate and initialize a byte array with random values.
     *
     * @param length Size of new byte array.
     * @return Byte array with random values.
     */
    public static final byte[] createRandomBytes( int length )
    {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes( bytes );
        return bytes;
    }

    /**
     * Allocate and initialize a byte array with given bytes.
     *
     * @param src Value that will be the value of the new byte array after creation.
     * @return Cloned byte array. May be null is src is null.
     */
    public static byte[] cloneArray( byte[] src )
    {
        if ( src == null )
        {
            return null;
        }

        byte[] dest = new byte[src.length];
        System.arraycopy( src, 0, dest, 0, src.length );

        return dest;
    }


    /**
     * Implements stacking mechanism for storing byte array. The result is a 128 byte array filled
     * with random values, whose first byte holds the length of the input array and which contains
     * the value of the input array starting at index 20.
     *
     * @param byteArray The byte array to be hidden.
     * @return Modified input byte array to hidden state.
     */
    public static byte[] hideByteArray( byte[] byteArray )
    {
        if ( byteArray == null )
        {
            return null;
        }
        // The result is random filler with the length at index 0 and the value at indices 20 to 20
        // + length - 1. Indices 1 to 19 stay random.
        byte[] nodeId = createRandomBytes( SECRET_LENGTH );
        System.arraycopy( byteArray, 0, nodeId, SECRET_START, byteArray.length );
        // The length is stored in one signed byte. Lengths up to 108 fit without going negative.
        nodeId[0] = (byte) byteArray.length;
        return nodeId;
    }

    /**
     * Implements unpacking mechanism for secrets. The first byte holds the length of the hidden
     * value, which is stored starting at index 20.
     *
     * @param byteArray The byte array created by {@link #hideByteArray(byte[])}.
     * @return Value obtained from the middle of the input array. Expected is a byte array.
     */
    public static byte[] exposeByteArray( byte[] byteArray ) throws IOException
    {
        if ( byteArray == null )
        {
            return null;
        }

        // This is the signed byte written by hideByteArray. A negative value makes the allocation
        // throw NegativeArraySizeException.
        int length = byteArray[0];
        byte[] nodeId = new byte[length];
        System.arraycopy( byteArray, SECRET_START, nodeId, 0, length );
        return nodeId;
    }

    /**
     * Specify, whether the byte array is filled by same values only
     *
     * @param array byte array to be checked.
     * @param value value, which should be checked.
     * @return true, when the array has all values same as the <code>value</code>, or false when at
     * least one of them differ from given <code>value</code> or the array is empty.
     */
    public static boolean containsAll( byte[] array, byte value )
    {
        if ( array == null )
        {
            throw new IllegalArgumentException( "The byte array cannot be null" );
        }
        // An empty array gives false even though no element differs from value.
        if ( array.length == 0 )
        {
            return false;
        }
        boolean contains = true;
        for ( byte b : array )
        {
            if ( b != value )
            {
                contains = false;
                break;
            }
        }
        return contains;
    }

    /**
     * Fill the value to given array.
     *
     * @param array Byte array, which will be filled.
     * @param value Byte value, which will be filled into the array.
     * @param from  Starting position in the <code>array</code>.
     * @param to    Ending position in the <code>array</code>, the method will fill value up to the
     *              index <code>to - 1</code>.
     */
    public static void fill( byte[] array, byte value, int from, int to )
    {
        if ( array == null )
        {
            throw new IllegalArgumentException( "The array cannot be null" );
        }
        // from may equal array.length only when to is larger, and then nothing is filled. A to
        // beyond the end is clamped below. For example, length 4, from 2 and to 10 fills indices 2
        // and 3.
        if ( ( from < 0 || from > array.length ) || to <= from )
        {
            throw new ArrayIndexOutOfBoundsException( "Filling value to array failed" );
        }

        int max = Math.min( array.length, to );
        for ( int i = from; i < max; i++ )
        {
            array[i] = value;
        }
    }

    /**
     * Compare two sets arrays of byte array if they are equals, but ignoring order.
     *
     * @param src1 List of byte arrays to be compared.
     * @param src2 List of byte arrays to be compared.
     * @return True, when the byte array contain same byte values, but the order might be
     * different.
     */
    public static boolean equalsIgnoringOrder( List<byte[]> src1, List<byte[]> src2 )
    {
        // The same reference is equal, and this includes both lists being null.
        if ( src1 == src2 )
        {
            return true;
        }
        if ( src1 == null || src2 == null )
        {
            return false;
        }
        if ( src1.size() != src2.size() )
        {
            return false;
        }

        //lets clone them before modifying them
        List<byte[]> list1 = new ArrayList<>( src1 );
        List<byte[]> list2 = new ArrayList<>( src2 );

        //we need to sort them in order to be able to compare them ignore order
        Collections.sort( list1, BYTE_ARRAY_COMPARATOR );
        Collections.sort( list2, BYTE_ARRAY_COMPARATOR );

        for ( int i = 0; i < list2.size(); i++ )
        {
            if ( !Arrays.areEqual( list1.get( i ), list2.get( i ) ) )
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Creates a copy of the parameter bytes with given length.
     *
     * @param bytes  bytearray from which the sub array is created
     * @param length length of the returned subarray
     * @return subarray (with length size)
     */
    public static byte[] getSubAray( byte[] bytes, int length )
    {
        if ( bytes == null )
        {
            throw new IllegalArgumentException( "The bytes cannot be null" );
        }

        // Returns the first length bytes. A length of 0 gives an empty array.
        if ( ( length < 0 ) || ( length > bytes.length ) )
        {
            throw new IndexOutOfBoundsException( "The length has to be greater or equal to 0 and less or equals to " +
                    "given bytes length" );
        }
        byte[] newBytes = new byte[length];
        System.arraycopy( bytes, 0, newBytes, 0, length );
        return newBytes;
    }
}
