/*
 * Multipart HTTP body that reports upload progress by routing its own write through a
 * ProgressOutputStream.
 */
package com.peltanix.snapdish.libs;

import java.io.IOException;
import java.io.OutputStream;

public class ProgressHttpEntity extends org.apache.http.entity.mime.MultipartEntity {
    private ProgressListener listener;

    public ProgressHttpEntity() {
        super();
    }

    public ProgressHttpEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public void setProgressListener(ProgressListener progressListener){
        this.listener=progressListener;
    }

	@Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // The listener is read here at write time, so set it before writeTo; with none, nothing is
        // reported.
        super.writeTo(new ProgressOutputStream(outstream, listener));
    }

}
