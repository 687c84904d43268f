/*
 * Request carrying an order id and a rule id; each setter stores the value and also passes it to
 * addToFiledMap under the same name.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import library.network.model.HeaderReq;

public class HireDelayLockReq extends HeaderReq {
    private String orderId;
    private String ruleId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        addToFiledMap("orderId", orderId);
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
        addToFiledMap("ruleId", ruleId);
    }
}
