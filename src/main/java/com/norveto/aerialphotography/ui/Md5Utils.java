/*
 * Computes lowercase hex MD5 digests of strings. md5Hex encodes the string as UTF-8 and passes the
 * bytes to md5Digest. toHexString then renders each digest byte as two hex digits, using padLeft
 * to add a leading zero.
 */
package com.norveto.aerialphotography.ui;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class Md5Utils {

    /**
     * md5 hash string
     */
    public static String md5Hex(String str) {
        String res = "";
        try {
            byte[] bytes = str.getBytes("utf-8");
            res = toHexString(md5Digest(bytes));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String padLeft(String str, char c, int len) {
        char[] strChar = str.toCharArray();
        char[] c_temp = new char[len];
        //init
        Arrays.fill(c_temp, c);
        // The text is copied into the right end of a len-wide array prefilled with c, e.g.
        // padLeft("a", '0', 2) gives "0a"; a str longer than len makes the offset negative and the
        // copy throws.
        System.arraycopy(strChar, 0, c_temp, c_temp.length- str.length(), str.length());
        return new String(c_temp);
    }

    public static byte[] md5Digest(byte[] src) {
        // If the algorithm is unavailable, the empty array is returned and hashes to an empty hex
        // string.
        byte[] res = new byte[0];
        try {
            MessageDigest alg = MessageDigest.getInstance("md5");
            alg.update(src);
            res = alg.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF makes the byte unsigned, e.g. -1 becomes "ff" and 10 becomes "a",
            // padded to "0a".
            String s = padLeft(Integer.toHexString(b & 0xFF), '0', 2);
            sb.append(s);
        }
        return sb.toString();
    }

}
