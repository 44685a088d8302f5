/*
 * Reads a whole file into a byte array in 8 KB chunks, closing the file on every path.
 */
package com.melrovel.library.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * The whole content of the file at path; an empty array when it can't be read.
     */
    public static byte[] getBytes(String path) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // Writes only the count read, since the buffer's tail may hold bytes from an
                // earlier pass.
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.e("read file failed: " + e.getMessage());
            // Bytes read before a failure are dropped; callers get the same empty array as for an
            // empty file.
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return out.toByteArray();
    }
}
