/*
 * Builds the standard Base64 alphabet and its reverse lookup once, at class load, as shared public
 * tables.
 */
package app.util;

public abstract
class Base64Codec
{
    public static final byte decodeTable[];
    public static final char encodeTable[];

    static
    {
        int i, idx;

        encodeTable = new char[64];
        for (idx=0, i='A'; i<='Z'; i++)
            encodeTable[idx++] = (char)i;
        for (i='a'; i<='z'; i++)
            encodeTable[idx++] = (char)i;
        for (i='0'; i<='9'; i++)
            encodeTable[idx++] = (char)i;
        encodeTable[idx++] = '+';
        encodeTable[idx++] = '/';

        // Indexed by ASCII code, with every character outside the alphabet left at -1:
        // decodeTable['A'] is 0, decodeTable['a'] is 26, decodeTable['='] is -1.
        decodeTable = new byte[128];
        for (i=0; i<decodeTable.length; i++)
            decodeTable[i] = (byte)(-1);
        for (i=0; i<64; i++)
            decodeTable[(int)encodeTable[ i]] = (byte)i;
    }
}
