/*
 * Describes one cabinet as shown on a map: its identifiers, lattice totals, coordinates,
 * addresses, preview icon, share type, opening hours and int flags, all read-only. The status,
 * isOnline and pwdType flags are each turned into a boolean by comparing with 1. Any other value,
 * including 0, reads as false.
 */
package com.zalnodex.witbox.common.network.v2.index;

import java.io.Serializable;

public class MapDataResp implements Serializable{
    private String id;          //柜子id
    private String cabinNum;    //柜子编号
    private int latticeCount;   //格子总数
    private int usableCount;    //可用格子数
    private int status;         //柜子是否可用
    private int isOnline;       //柜子是否在线
    private double cabinLat;
    private double cabinLng;
    private String cabinBriefAddress;   //柜子简要地址
    private String cabinAddress;        //详细地址
    private String icon;                //柜子预览图
    private int type;                   //共享类型
    private String workTimeDesc;        //工作时间
    /**
     * Read only through isUserPwd, which is true just for the value 1.
     */
    private int pwdType;

    public String getCabinAddress() {
        return cabinAddress;
    }

    public String getCabinBriefAddress() {
        return cabinBriefAddress;
    }

    /**
     * The getter name differs from the stored field: it returns id.
     */
    public String getCabinId() {
        return id;
    }

    public double getCabinLat() {
        return cabinLat;
    }

    public double getCabinLng() {
        return cabinLng;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public String getIcon() {
        return icon;
    }

    public int getLatticeCount() {
        return latticeCount;
    }

    /**
     * Returns workTimeDesc, the opening-hours text, under a different getter name.
     */
    public String getOpenDaily() {
        return workTimeDesc;
    }

    public int getType() {
        return type;
    }

    public int getUsableCount() {
        return usableCount;
    }

    /**
     * Only 1 means online. Every other value, including 0, returns false.
     */
    public boolean isOnline() {
        return 1 == isOnline;
    }

    public boolean isStatus() {
        return 1 == status;
    }

    public boolean isUserPwd() { return 1 == pwdType; }

    @Override
    public String toString() {
        return "MapDataResp{" +
                "id='" + id + '\'' +
                ", cabinNum='" + cabinNum + '\'' +
                ", latticeCount=" + latticeCount +
                ", usableCount=" + usableCount +
                ", status=" + status +
                ", isOnline=" + isOnline +
                ", cabinLat=" + cabinLat +
                ", cabinLng=" + cabinLng +
                ", cabinBriefAddress='" + cabinBriefAddress + '\'' +
                ", cabinAddress='" + cabinAddress + '\'' +
                ", icon='" + icon + '\'' +
                ", type=" + type +
                ", workTimeDesc='" + workTimeDesc + '\'' +
                ", pwdType=" + pwdType +
                '}';
    }
}
