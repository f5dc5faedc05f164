/*
 * Multipart entity that reports upload progress: writeTo wraps the target stream in a
 * CountingOutputStream, which forwards every write and then passes the running byte total to the
 * listener. The constructors only pass their settings through to MultipartEntity.
 */
package cc.kind.child.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public CustomMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultiPartEntity(final HttpMultipartMode mode,
            final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultiPartEntity(HttpMultipartMode mode, final String boundary,
            final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }
    
    public static interface ProgressListener {

        /**
         * num is the total written so far, not the size of the latest write.
         */
        void transferred(long num);
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream is made on every call, so the total starts again from 0 each time
        // the entity is written.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Forwarding the whole chunk gives one callback per chunk; FilterOutputStream's own
            // version would go through write(int) byte by byte.
            out.write(b, off, len);
            this.transferred += len;
            // A null listener is allowed; counting still goes on, e.g. writes of 4096 then 100
            // bytes report 4096 then 4196.
            if (listener != null) {
                this.listener.transferred(this.transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            if (listener != null) {
                this.listener.transferred(this.transferred);
            }
        }
    }
}
