/*
 * Builds two lookup tables for the standard Base64 alphabet when the class loads. decodeTable maps
 * 7-bit ASCII codes to 6-bit values, with -1 for any other character, and encodeTable maps the
 * values 0 to 63 back to characters.
 */
package com.zenrinex.xiaogege.pay.alipay;

public final class Base64 {


    private static final byte[] decodeTable = new byte[128];
    private static final char[] encodeTable = new char[64];

    static {
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;
        for (int i = 'Z'; i >= 'A'; i--)
            decodeTable[i] = (byte) (i - 'A');
        for (int i = 'z'; i >= 'a'; i--)
            decodeTable[i] = (byte) (i - 'a' + 26);
        for (int i = '9'; i >= '0'; i--)
            decodeTable[i] = (byte) (i - '0' + 52);
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // set encode table
        for (int i = 0; i <= 25; i++)
            encodeTable[i] = (char) ('A' + i);
        for (int i = 26, j = 0; i <= 51; i++, j++)
            encodeTable[i] = (char) ('a' + j);
        for (int i = 52, j = 0; i <= 61; i++, j++)
            encodeTable[i] = (char) ('0' + j);
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }
}
