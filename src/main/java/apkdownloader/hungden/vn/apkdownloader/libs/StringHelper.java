/*
 * Small string helpers: upper-casing the first character and an MD5 hex digest.
 */
package apkdownloader.hungden.vn.apkdownloader.libs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringHelper {

    public static String Capitalize(String s) {
        if (s == null || s.length() == 0) {
            return s;
        }
        // Only the first character changes: "apk file" becomes "Apk file"; null and empty input
        // come back unchanged.
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes());
            // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
