/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lowercase hex.
 */
package net.daum.adam.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hasher {
    public static synchronized String hash(String input, String algorithm) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // An unknown algorithm name yields an empty string rather than an exception.
            return "";
        }
        digest.reset();
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // across devices.
        digest.update(input.getBytes());
        // Adding 0x100 keeps leading zeros: byte 0x0A gives "10a", which is trimmed to "0a".
        byte[] bytes = digest.digest();
        StringBuilder builder = new StringBuilder();
        // Two lowercase hex digits per byte
        for (byte value : bytes) builder.append(Integer.toString((value & 0xff) + 0x100, 16).substring(1));
        return builder.toString();
    }
}
