/*
 * Utility class with no instances. Its one method decodes a stream as UTF-8 in 4096-char chunks
 * and joins them into a string.
 */
package kx.domeafavour.app.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        Reader reader = new InputStreamReader(inputStream, "UTF-8");
        try {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } finally {
            // Closing the reader also closes the wrapped stream. It sits in finally so a read
            // error still releases the stream.
            reader.close();
        }
    }
}
