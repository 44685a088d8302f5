/*
 * Carries a payment result made of a page string and a status that annotations limit to the two
 * constants declared here. The constructor sets both values and the class has only getters, so an
 * instance keeps the same values for its whole life.
 */
package com.melrotra.meiyi.entity.event;

import androidx.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class PayWXEventBus {

    @PayStatusDef private int payStatus;
    private String payPage;

    /**
     * SOURCE retention means lint checks callers against the two constants at compile time, but
     * nothing checks at run time, so the constructor stores whatever int it is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    @IntDef({PAY_STATUS_SUCCESS,PAY_STATUS_FAIL})
    public @interface PayStatusDef{}
    public static final int PAY_STATUS_SUCCESS=1;
    public static final int PAY_STATUS_FAIL=2;

    public PayWXEventBus(String payPage,@PayStatusDef int payStatus) {
        this.payPage = payPage;
        this.payStatus = payStatus;
    }
    public String getPayPage(){
        return payPage;
    }

    @PayStatusDef
    public int getPayStatus(){
        return payStatus;
    }
}
