package com.melrovel.library.pickerview.bean;

/**
 * An option with its id and name, as the server sends it.
 */
public class IDNameBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
