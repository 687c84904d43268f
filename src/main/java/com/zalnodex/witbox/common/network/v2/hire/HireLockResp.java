/*
 * Holds the result of a lock call: order and cabin ids, lattice numbers, two times kept as longs
 * and a BigDecimal payMoney. isOrderDelay and parseOvertime both read overtime: the first as a
 * check for a positive value, the second as formatted text.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import com.zalnodex.witbox.common.util.DateUtil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Result of locking a lattice. lockTime and overtime are raw longs, and overtime is formatted only
 * through DateUtil.
 */
public class HireLockResp implements Serializable {
    private String orderId;

    private String cabinId;
    private String cabinNum;
    private String latticeId;
    private String latticeNum;

    private long lockTime;
    private long overtime;
    private BigDecimal payMoney;

    public String getCabinId() {
        return cabinId;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public String getLatticeId() {
        return latticeId;
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    /**
     * Returned raw; no method here formats lockTime.
     */
    public long getLockTime() {
        return lockTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getOvertime() {
        return overtime;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public boolean isOrderDelay() {
        // Zero or a negative overtime both give false; 1 or more gives true.
        return overtime > 0;
    }

    public String parseOvertime() {
        // Formats overtime with DateUtil.formatDuration on every call; nothing is cached.
        return DateUtil.formatDuration(overtime);
    }

    @Override
    public String toString() {
        // Prints lockTime and overtime as raw longs, not the text that parseOvertime gives.
        return "HireLockResp{" +
                "orderId='" + orderId + '\'' +
                ", cabinId='" + cabinId + '\'' +
                ", cabinNum='" + cabinNum + '\'' +
                ", latticeId='" + latticeId + '\'' +
                ", latticeNum='" + latticeNum + '\'' +
                ", lockTime=" + lockTime +
                ", overtime=" + overtime +
                ", payMoney=" + payMoney +
                '}';
    }
}
