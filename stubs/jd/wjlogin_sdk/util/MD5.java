// Stand-in for the login SDK's MD5 helper: encrypt32 gives the 32-hex-digit md5 of a string.
package jd.wjlogin_sdk.util;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

    public static String encrypt32(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
