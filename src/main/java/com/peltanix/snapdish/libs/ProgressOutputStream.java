/*
 * Output stream wrapper that passes each write to the wrapped stream, then reports the cumulative
 * byte count to an optional listener.
 */
package com.peltanix.snapdish.libs;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long bytesWritten;

    public ProgressOutputStream(final OutputStream out, final ProgressListener listener) {
        super(out);
        this.listener = listener;
        this.bytesWritten = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        // Counted only after the underlying write returns, so a write that throws adds nothing.
        bytesWritten += length;
        if (this.listener != null) {
            // Reports the running total, not the chunk size: two 1024-byte writes report 1024,
            // then 2048.
            this.listener.onProgress(this.bytesWritten);
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        out.write(oneByte);
        this.bytesWritten++;
        if (this.listener != null) {
            this.listener.onProgress(this.bytesWritten);
        }
    }
}
