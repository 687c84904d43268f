/*
 * Carries the result of scanning a lattice: its share type, cabin and lattice identifiers, spec
 * id, an order count and whether the scanned lattice is usable. The order count is exposed only as
 * the isTaskingOrder flag.
 */
package com.zalnodex.witbox.common.network.v2.index;

import java.io.Serializable;

public class QRDataResp implements Serializable{
    private int type;           //共享类型
    private String cabinId;
    private String latticeId;
    private String latticeNum;
    private String specId;      //格子规格
    private int orderNum;
    private boolean usable;     //扫码格子是否可用

    public String getCabinId() {
        return cabinId;
    }

    public String getLatticeId() {
        return latticeId;
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    public String getSpecId() {
        return specId;
    }

    public int getType() {
        return type;
    }

    /**
     * True for any positive orderNum, for example 1 or 3. A value of 0 or below gives false, and
     * the raw count itself is never exposed.
     */
    public boolean isTaskingOrder(){
        return  orderNum > 0;
    }

    public boolean isUsable() {
        return usable;
    }

    @Override
    public String toString() {
        return "QRDataResp{" +
                "type=" + type +
                ", cabinId='" + cabinId + '\'' +
                ", latticeId='" + latticeId + '\'' +
                ", latticeNum='" + latticeNum + '\'' +
                ", specId='" + specId + '\'' +
                ", orderNum=" + orderNum +
                ", usable=" + usable +
                '}';
    }
}
