package com.melrovel.library.pickerimage.model;

import java.io.Serializable;

/**
 * A picked picture; Serializable because PickImageHelper returns a list of them in "photo_list".
 */
public class PhotoInfo implements Serializable {
    private String absolutePath;

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }
}
