/*
 * Grows or slices byte arrays through Arrays copies, leaving the inputs unchanged.
 */
package com.melritra.audio;

import java.util.Arrays;

/**
 * Byte array helpers for building and cutting reader frames; each returns a new array.
 */
final class ByteUtils
{
    private ByteUtils()
    {
    }

    static byte[] append(byte[] data, byte value)
    {
        // The copy pads one zero byte, which is then set; append({1,2},9) gives {1,2,9}.
        byte[] result = Arrays.copyOf(data, data.length + 1);
        result[data.length] = value;
        return result;
    }

    static byte[] concat(byte[] first, byte[] second)
    {
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    static byte[] subArray(byte[] data, int offset, int length)
    {
        // subArray({1,2,3},1,2) gives {2,3}; a range past the end is zero-padded.
        return Arrays.copyOfRange(data, offset, offset + length);
    }
}
