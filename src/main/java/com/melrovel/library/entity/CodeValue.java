package com.melrovel.library.entity;

/**
 * A code sent to the server with the text shown for it.
 */
public class CodeValue {
    private String code;
    private String value;

    public CodeValue(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * OptionsPickerView shows the value.
     */
    @Override
    public String toString() {
        return value;
    }
}
