/*
 * Describes one delivery address as strings split into contact, region and street parts, plus an
 * id and a default flag. Being Serializable, an instance can go through Java object serialization
 * whole, and all its fields are Strings. No setter checks its input, so a partly filled address is
 * a valid object here.
 */
package com.melrotra.meiyi.entity.user.address;

import java.io.Serializable;

/**
 * A delivery address; whetherDefault "1" marks the default one.
 */
public class DeliverAddressInfo implements Serializable {
    private String id;
    private String name;
    private String phone;
    /**
     * Province, city and area are kept apart and never joined here; a one-line form has to be
     * assembled from them together with detailAddress and houseNumber.
     */
    private String province;
    private String city;
    private String area;
    private String detailAddress;
    private String houseNumber;
    /**
     * Only "1" is given a meaning; null or any other string carries none in this class, and
     * nothing here keeps just one address marked.
     */
    private String whetherDefault;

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getHouseNumber() {
        return houseNumber;
    }

    public void setHouseNumber(String houseNumber) {
        this.houseNumber = houseNumber;
    }

    public String getWhetherDefault() {
        return whetherDefault;
    }

    public void setWhetherDefault(String whetherDefault) {
        this.whetherDefault = whetherDefault;
    }
}
