/*
 * Response wrapper for a single delivery address: data holds one DeliverAddressInfo, while
 * DeliverAddressJson carries a list of them.
 */
package com.melrotra.meiyi.entity.user.address;

import com.melrovel.library.entity.BaseJson;

public class DeliverAddressInfoJson extends BaseJson {
    private DeliverAddressInfo data;

    public DeliverAddressInfo getData() {
        return data;
    }

    public void setData(DeliverAddressInfo data) {
        this.data = data;
    }
}
