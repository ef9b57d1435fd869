/**
 * Base64 encoding and decoding.
 *
 */
public class Base64 {

    /**
     * Translates bytes to Base64 format characters (A-Z a-z 0-9 + /), padded
     * at the end with '='.
     *
     * @param data - the byte array to translate
     * @return char[] - the encoded byte array
     */
    public static char[] encode(byte[] data) {
        return encodeBytes(data, data.length);
    }

    public static char[] encodeBytes(byte[] data, int len) {

        // max counts the real output characters, and positions from max on become '='; for 4 bytes
        // max is 6 and the output is 8, so the last two are padding.
        int max = (len * 4 + 2) / 3;
        // The output length rounds up to a whole group of four characters.
        char[] out = new char[((len + 2) / 3) * 4];

        int i = 0;
        int ib = 0;
        while (i < len) {
            // Masking with 0xff makes bytes unsigned; bytes past the end read as 0.
            int b0 = data[i++] & 0xff;
            int b1 = (i < len) ? (data[i++] & 0xff) : 0;
            int b2 = (i < len) ? (data[i++] & 0xff) : 0;

            // Splits three bytes into four 6-bit table indices.
            int c0 = b0 >>> 2;
            int c1 = ((b0 & 3) << 4) | (b1 >>> 4);
            int c2 = ((b1 & 0xf) << 2) | (b2 >>> 6);
            int c3 = b2 & 0x3f;

            out[ib++] = encodeTable[c0];
            out[ib++] = encodeTable[c1];
            // For "Ma" (2 bytes) max is 3, so the third character is encoded and the fourth is
            // '='.
            out[ib] = ib < max ? encodeTable[c2] : '=';
            ib++;
            out[ib] = ib < max ? encodeTable[c3] : '=';
            ib++;
        }

        return out;
    }
    /**
     * Translates Base64 data to a string.
     *
     * @param base64EncodedString base 64 encoded data
     *
     * @return a string of the original data
     */
    public static String decodeToString(String base64EncodedString) {
        // Uses the platform's default character encoding.
        return new String(decodeToBytes(base64EncodedString));
    }

    /**
     * Translates Base64 data to a byte array.
     *
     * @param base64EncodedString base 64 encoded data
     *
     * @return the original data byte array
     */
    public static byte[] decodeToBytes(String base64EncodedString) {
        return decodeChars(base64EncodedString.toCharArray());
    }

    /**
     * Translates Base64 data to a byte array.
     *
     * @param data - the base 64 encoded data
     *
     * @return the original data byte array
     */
    public static byte[] decodeChars(char[] data) {
        int len = data.length;
        // Padded input always comes in groups of four characters, so any other length is rejected
        // before decoding.
        if (len % 4 != 0) {
            throw new IllegalArgumentException("Length of Base64 encoded input string is not a multiple of 4.");
        }

        // Trailing '=' padding is dropped, and len34 then counts the real bytes: "TWE=" has len 3
        // and yields 2 bytes.
        while (len > 0 && data[len - 1] == '=') {
            len--;
        }

        int len34 = len * 3 / 4;
        byte[] out = new byte[len34];
        int outIndex = 0;

        int i = 0;

        while (i < len) {
            // Accumulate four valid characters into an int. Shift in four
            // 6-bit units. Shift out result as three 8-bit units. If i runs
            // out of new data, it will return 'A' bytes.
            char ch0 = data[i++];
            char ch1 = data[i++];
            // A missing third or fourth character reads as 'A', which decodes to 0.
            char ch2 = i < len ? data[i++] : 'A';
            char ch3 = i < len ? data[i++] : 'A';
            // Checked before indexing because decodeTable has only 128 entries.
            if (ch0 > 127 || ch1 > 127 || ch2 > 127 || ch3 > 127) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int b0 = decodeTable[ch0];
            int b1 = decodeTable[ch1];
            int b2 = decodeTable[ch2];
            int b3 = decodeTable[ch3];
            // Characters outside the alphabet map to -1.
            if (b0 < 0 || b1 < 0 || b2 < 0 || b3 < 0) {
                throw new IllegalArgumentException("Illegal character in Base64 encoded data.");
            }
            int o0 = (b0 << 2) | (b1 >>> 4);
            int o1 = ((b1 & 0xf) << 4) | (b2 >>> 2);
            int o2 = ((b2 & 3) << 6) | b3;
            out[outIndex++] = (byte) o0;
            // o1 and o2 are written only while bytes remain, so padding never adds output bytes.
            if (outIndex < len34) {
                out[outIndex++] = (byte) o1;
            }
            if (outIndex < len34) {
                out[outIndex++] = (byte) o2;
            }
        }
        return out;
    }
    /**
     * Filled by the static block below; both encoding and decoding depend on it.
     */
    private static char[] encodeTable = new char[64];
    private static byte[] decodeTable;

    static {
        int len = 0;
        for (char ch = 'A'; ch <= 'Z'; ch++) {
            encodeTable[len++] = ch;
        }
        for (char ch = 'a'; ch <= 'z'; ch++) {
            encodeTable[len++] = ch;
        }
        for (char ch = '0'; ch <= '9'; ch++) {
            encodeTable[len++] = ch;
        }
        encodeTable[len++] = '+';
        encodeTable[len++] = '/';

        // Every ASCII code starts at -1, and only the 64 alphabet characters get their index.
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (int i = 0; i < 64; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    /**
     * You can't create an instance of this class.
     */
    private Base64() {
    }
}
