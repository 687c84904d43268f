/*
 * Read-only coupon record with no setters. Most getters return a field as it is, and two derive a
 * value: getFreeValueStr joins freeValue with freeValueUnit, and hasExpired turns the int isExpire
 * into a boolean.
 */
package com.zalnodex.witbox.common.network.v2.coupon;

import java.io.Serializable;

public class CouponEntity implements Serializable {

    private String id;////优惠券实例ID
    private String receiveTime;////领取时间
    private String useScope;////可用范围
    private String expireTime;///过期时间
    private int freeValue; ///费用
    private String freeValueUnit;///费用单位
    private String remark;////描述
    private String title;///标题
    private int category;///类型Id
    private int isExpire;////是否过期
    private String couponCode;////优惠券领取码
    private String categoryName;////类型名称

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public int getFreeValue() {
        return freeValue;
    }

    public String getFreeValueStr() {
        // Formats with %d then %s, so freeValue 5 with unit "X" gives "5X"; a null unit gives
        // "5null", because %s prints null as that text.
        return String.format("%d%s", freeValue, freeValueUnit);
    }

    public String getId() {
        return id;
    }

    public String getReceiveTime() {
        return receiveTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }

    public String getUseScope() {
        return useScope;
    }

    public boolean hasExpired() {
        // Only an isExpire of exactly 1 reports expired; 0 or any other value reports not expired.
        return 1 == isExpire;
    }

    @Override
    public String toString() {
        // Lists isExpire as its raw int rather than the boolean that hasExpired gives.
        return "CouponEntity{" +
                "id='" + id + '\'' +
                ", receiveTime='" + receiveTime + '\'' +
                ", useScope='" + useScope + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", freeValue=" + freeValue +
                ", freeValueUnit='" + freeValueUnit + '\'' +
                ", remark='" + remark + '\'' +
                ", title='" + title + '\'' +
                ", category=" + category +
                ", isExpire=" + isExpire +
                ", couponCode='" + couponCode + '\'' +
                ", categoryName='" + categoryName + '\'' +
                '}';
    }
}
