package com.melrovel.library.entity;

import java.io.Serializable;

/**
 * One row of a list dialog: the text shown and a value carried with it. Serializable because the
 * rows travel inside DialogListParams.
 */
public class NameValueEntity implements Serializable {
    private String name;
    private String value;

    public NameValueEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
