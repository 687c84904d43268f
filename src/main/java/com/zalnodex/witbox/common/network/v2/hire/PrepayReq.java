/*
 * Prepay request; each setter stores its value in a field and also passes it to addToFiledMap
 * under the field's name.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.math.BigDecimal;

import library.network.model.HeaderReq;

public class PrepayReq extends HeaderReq {
    private BigDecimal money;
    private int nextStep;
    private String orderId;
    private int payChannel;

    public void setMoney(BigDecimal money) {
        this.money = money;
        // Sends money as a double, not as the BigDecimal. A null money throws NullPointerException
        // here, after the field is already set and before the map call.
        addToFiledMap("money", money.doubleValue());
    }

    public void setNextStep(int nextStep) {
        this.nextStep = nextStep;
        addToFiledMap("nextStep", nextStep);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        addToFiledMap("orderId", orderId);
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
        addToFiledMap("payChannel", payChannel);
    }
}
