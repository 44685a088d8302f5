/*
 * Response for an image upload, whose data holds the uploadFilePath string the server returns for
 * the stored file.
 */
package com.melrotra.meiyi.entity.common;

import com.melrovel.library.entity.BaseJson;

public class UploadImageJson extends BaseJson {
    private UploadImageInfo data;

    public UploadImageInfo getData() {
        return data;
    }

    public void setData(UploadImageInfo data) {
        this.data = data;
    }

    public static class UploadImageInfo {
        private String uploadFilePath;

        public String getUploadFilePath() {
            return uploadFilePath;
        }

        public void setUploadFilePath(String uploadFilePath) {
            this.uploadFilePath = uploadFilePath;
        }
    }
}
