package com.melrovel.library.listener.api;

public interface OnDownloadListener {
    void onDownloadSuccess();

    /**
     * @param finish bytes written so far
     * @param total  total bytes, -1 when unknown
     */
    void onDownloading(long finish, long total);

    void onDownloadFailed(Exception e);
}
