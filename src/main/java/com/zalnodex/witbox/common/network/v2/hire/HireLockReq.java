/*
 * Lock request with six string ids and an int type. Each setter writes its field and then calls
 * addToFiledMap with the field's name as the key. A setter that is never called makes no
 * addToFiledMap call for its key.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import library.network.model.HeaderReq;

public class HireLockReq extends HeaderReq {
    private String cabinId;
    private String couponId;
    private String latticeId;
    private String mobile;
    private String ruleId;
    private String specId;
    private int type;

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
        addToFiledMap("cabinId", cabinId);
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
        addToFiledMap("couponId", couponId);
    }

    public void setLatticeId(String latticeId) {
        this.latticeId = latticeId;
        addToFiledMap("latticeId", latticeId);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
        addToFiledMap("mobile", mobile);
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
        addToFiledMap("ruleId", ruleId);
    }

    public void setSpecId(String specId) {
        this.specId = specId;
        addToFiledMap("specId", specId);
    }

    public void setType(int type) {
        this.type = type;
        // type is an int and is passed to addToFiledMap as one, unlike the string ids.
        addToFiledMap("type", type);
    }
}
