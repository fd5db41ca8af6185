/*
 * Stand-in for sun.misc.BASE64Decoder, removed from the JDK in Java 9 and used by commons
 * FileUtils. It hands on to java.util.Base64's MIME decoder, which skips line breaks and other
 * characters outside the alphabet as the old decoder did. Compiled and loaded with
 * --patch-module jdk.unsupported=stubs/jdk.
 */
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
