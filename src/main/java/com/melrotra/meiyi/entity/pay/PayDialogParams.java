/*
 * Serializable holder for a pay amount kept as a String; setMoney returns this so calls can be
 * chained.
 */
package com.melrotra.meiyi.entity.pay;

import java.io.Serializable;

public class PayDialogParams implements Serializable {
    private String money;

    public String getMoney() {
        return money;
    }

    public PayDialogParams setMoney(String money) {
        this.money = money;
        return this;
    }
}
