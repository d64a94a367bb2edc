/*
 * Multipart HTTP body that reports upload progress. writeTo wraps the target stream in
 * CountingOutputStream, which forwards every write and passes the running byte total to the
 * listener. The count includes boundaries and part headers as well as file contents, so the final
 * total equals the full encoded body length. The listener is called on whichever thread writes the
 * entity.
 */
package com.valmevik.joke.net;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * @Description:自定义http编码实体（用来统计整个消息上传进度）
 */
public class CustomMultipartEntity extends MultipartEntity {
    public static interface ProgressListener {
        void onProgress(long progress);
    }

    //传输进度监听
    private final ProgressListener listener;

    public CustomMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public CustomMultipartEntity(final HttpMultipartMode mode,
                                 final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public CustomMultipartEntity(HttpMultipartMode mode, final String boundary,
                                 final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    /**
     * 使用自定义统计传输进度的数据流包装输出流
     */
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // A new counting stream per call means the count restarts at 0 if the entity is written
        // again, for example on a retry.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener listener;
        private long transferred;

        /**
         * 创建自定义输出流
         * @param out
         * @param listener
         */
        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * The whole block is forwarded in one call, instead of FilterOutputStream's byte-by-byte
         * default, and len is counted once.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // The listener gets the cumulative total, not the change: writes of 4096 then 1000
            // bytes report 4096, then 5096. A null listener simply skips reporting.
            if(this.listener!=null){
                this.listener.onProgress(this.transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            if(this.listener!=null){
                this.listener.onProgress(this.transferred);
            }
        }
    }
}
