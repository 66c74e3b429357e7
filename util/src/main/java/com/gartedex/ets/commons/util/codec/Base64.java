package com.gartedex.ets.commons.util.codec;

/**
 * Base64 decoding, as used by the B encoding of RFC 2047 header values.
 */
public class Base64 {

    /**
     * Decodes Base64 data; characters outside the Base64 alphabet are ignored.
     *
     * @param data Base64 encoded bytes
     *
     * @return the decoded bytes
     */
    public static byte[] decode(byte[] data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
