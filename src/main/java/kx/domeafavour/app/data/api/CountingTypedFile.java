/*
 * Sends a file as a request body while reporting progress. writeTo copies the file to the output
 * stream in chunks of up to 4096 bytes and, after each chunk, tells the listener the total bytes
 * written so far.
 */
package kx.domeafavour.app.data.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

/**
 * A TypedFile that reports the running count of bytes written to the listener.
 */
public class CountingTypedFile extends TypedFile {

    private static final int BUFFER_SIZE = 4096;

    private final ProgressListener listener;

    public CountingTypedFile(String mimeType, File file, ProgressListener listener) {
        super(mimeType, file);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        InputStream in = new FileInputStream(file());
        try {
            long total = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                // The reported count is cumulative. With full reads, a 10000-byte file reports
                // 4096, then 8192, then 10000.
                listener.transferred(total);
            }
        } finally {
            // Closing in finally releases the file even when a write or the listener throws.
            in.close();
        }
    }
}
