/*
 * Reports an order's overtime length and overtime fee. isOrderDelay treats any positive overtime
 * as an overdue order.
 */
package com.zalnodex.witbox.common.network.v2.take;

import java.io.Serializable;
import java.math.BigDecimal;

public class DelayDataResp implements Serializable {

    private int overtime;           //超时时长,超时时长：大于0的整数时为超时订单
    private BigDecimal overtimeFee; //超时费用

    public int getOvertime() {
        return overtime;
    }

    public BigDecimal getOvertimeFee() {
        return overtimeFee;
    }

    /**
     * With overtime 15 this returns true. With overtime 0 or below it returns false.
     */
    public boolean isOrderDelay() {
        return overtime > 0;
    }

    @Override
    public String toString() {
        return "DelayDataResp{" +
                "overtime=" + overtime +
                ", overtimeFee=" + overtimeFee +
                '}';
    }
}
