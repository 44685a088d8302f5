/*
 * A request body that copies a file or a byte array into OkHttp's sink in chunks of up to 8192
 * bytes, calling its listener after each chunk with the running total. The byte-array variant
 * makes up a file name from the current time; getFilename exposes whichever name was chosen, for
 * use when building a multipart part. Each writeTo call opens a new source and restarts the count
 * from zero.
 */
package com.melrotra.meiyi.io.http;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Upload body of a file or a byte array that reports the bytes written to its listener, on the
 * sending thread. The index given at construction is handed back with each report.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * done is true exactly when bytesWritten equals totalBytes.
         */
        void onProgress(long bytesWritten, long totalBytes, boolean done, int index);
    }

    private final int mIndex;
    private final MediaType mContentType;
    private final File mFile;
    private final byte[] mBytes;
    private final ProgressListener mListener;
    private final String mFilename;

    public ProgressRequestBody(int index, MediaType contentType, File file, ProgressListener listener) {
        // The part name is the file's own name.
        this(index, contentType, file, null, listener, file.getName());
    }

    public ProgressRequestBody(int index, MediaType contentType, byte[] bytes, ProgressListener listener) {
        // The name is the current time in milliseconds plus ".jpg", so two bodies created in the
        // same millisecond get the same name.
        this(index, contentType, null, bytes, listener, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Exactly one of file and bytes is non-null; contentLength and writeTo pick the file when it
     * is present.
     */
    private ProgressRequestBody(int index, MediaType contentType, File file, byte[] bytes, ProgressListener listener, String filename) {
        mIndex = index;
        mContentType = contentType;
        mFile = file;
        mBytes = bytes;
        mListener = listener;
        mFilename = filename;
    }

    public String getFilename() {
        return mFilename;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        // A file's length is read on each call, so it reflects the file as it is at that moment.
        return mFile != null ? mFile.length() : mBytes.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long written = 0;
        // One buffer is reused for the whole upload; sink.write drains it after each read.
        Buffer buffer = new Buffer();
        // try-with-resources closes the file or array source even when writing to the network
        // fails.
        try (Source source = mFile != null ? Okio.source(mFile) : Okio.source(new ByteArrayInputStream(mBytes))) {
            long read;
            // For example, a 20000-byte file usually gives reports of 8192, 16384 and 20000, with
            // done true only on the last one.
            while ((read = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, read);
                written += read;
                if (mListener != null) {
                    // If the file length changed after total was taken, written never equals total
                    // and done stays false.
                    mListener.onProgress(written, total, written == total, mIndex);
                }
            }
        }
    }
}
