/*
 * Response wrapper for the list form of delivery addresses; data is a List of DeliverAddressInfo
 * rather than an inner object.
 */
package com.melrotra.meiyi.entity.user.address;

import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class DeliverAddressJson extends BaseJson {

    private List<DeliverAddressInfo> data;

    public List<DeliverAddressInfo> getData() {
        return data;
    }

    public void setData(List<DeliverAddressInfo> data) {
        this.data = data;
    }

}
