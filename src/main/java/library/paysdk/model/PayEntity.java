/*
 * Starts every entity at PAY_ERROR, so one whose type was never set through setPayType still has a
 * non-null type.
 */
package library.paysdk.model;

import java.io.Serializable;

import library.paysdk.enums.PayType;

/**
 * 支付信息, PayType decides which strategy pays it
 */
public abstract class PayEntity implements Serializable {

    private PayType payType = PayType.PAY_ERROR;

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }
}
