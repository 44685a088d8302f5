/*
 * Holds one invoice title's details as strings: an id, a type flag, entType, a name, two contact
 * numbers, num, bank name and number, email and address. Being Serializable, it can pass whole
 * through Java object serialization, and all eleven fields are Strings. No setter checks or clears
 * any other field, so which fields are filled depends only on what the caller sets.
 */
package com.melrotra.meiyi.entity.user.invoice;

import java.io.Serializable;

/**
 * An invoice title; type "1" is personal, "2" a company.
 */
public class InvoiceInfo implements Serializable {
    private String id;
    /**
     * Only "1" and "2" are given meanings; the class accepts any other string or null, and
     * changing type clears or requires no other field.
     */
    private String type;
    private String entType;
    private String name;
    /**
     * phone and tel are two separate fields, each set on its own; neither falls back to the other.
     */
    private String phone;
    private String tel;
    private String num;
    private String bankName;
    private String bankNum;
    private String email;
    private String address;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntType() {
        return entType;
    }

    public void setEntType(String entType) {
        this.entType = entType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNum() {
        return bankNum;
    }

    public void setBankNum(String bankNum) {
        this.bankNum = bankNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
