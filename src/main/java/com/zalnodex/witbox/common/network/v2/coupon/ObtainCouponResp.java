/*
 * Coupon-offer result with read-only fields; getDetail joins value and unit, so 20 with "X" gives
 * "20X".
 */
package com.zalnodex.witbox.common.network.v2.coupon;

import java.io.Serializable;

public class ObtainCouponResp implements Serializable {

    private int value;///面额
    private String category;///面额类型
    private String unit;//面额单位

    private String endTime;///过期时间
    private int canReceive;///是否可以领取

    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return String.format("%d%s", value, unit);
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean hasReceived() {
        // Returns true only when canReceive is exactly 1; every other value gives false.
        return 1 == canReceive;
    }
}
