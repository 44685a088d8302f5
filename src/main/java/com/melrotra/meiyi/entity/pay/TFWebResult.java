package com.melrotra.meiyi.entity.pay;

/**
 * What the payment page hands back through its JS bridge; type "1" leads to the order list,
 * "2" to the order orderId.
 */
public class TFWebResult {
    private String type;
    private String orderId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
