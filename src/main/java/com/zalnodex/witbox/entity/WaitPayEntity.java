/*
 * Describes an order that is waiting for payment as a Serializable bean. It holds cabinet and
 * lattice identifiers, duration, amount, order id, section and parent section, coordinates,
 * address and icon. Unlike the other two entities, its type is set as a raw int but read back as a
 * TabType. Latitude and longitude are exposed as separate doubles rather than as a LatLng.
 */
package com.zalnodex.witbox.entity;

import com.zalnodex.witbox.enums.TabType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 待支付订单实体
 */
public class WaitPayEntity implements Serializable {
    private String      cabinId;
    private String      cabinNum;
    private String      duration;
    /**
     * TabType code written directly by setType(int), with no check that it is 0 or 1.
     */
    private int         type;
    private String      latticeId;
    private String      latticeNum;
    private String      mark;
    /**
     * Amount held as BigDecimal; it is null until set.
     */
    private BigDecimal  money;
    private String      orderId;

    private String      section;
    private String      parentSection;
    private double      lat;
    private double      lng;
    private String      addr;

    public String getAddr() {
        return addr;
    }

    public String getCabinId() {
        return cabinId;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    public double getLat() {
        return lat;
    }

    public String getLatticeId() {
        return latticeId;
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    public double getLng() {
        return lng;
    }

    public String getMark() {
        return mark;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getParentSection() {
        return parentSection;
    }

    public String getSection() {
        return section;
    }

    /**
     * Maps through TabType.valueOf, so only 1 gives MINI. For example, setType(5) or an unset 0
     * both read back as BOX.
     */
    public TabType getType() {
        return TabType.valueOf(type);
    }

    /**
     * Backs getIcon and setIcon; its place among the methods makes it no different from the other
     * fields.
     */
    private String      icon;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
    }

    public void setCabinNum(String cabinNum) {
        this.cabinNum = cabinNum;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLatticeId(String latticeId) {
        this.latticeId = latticeId;
    }

    public void setLatticeNum(String latticeNum) {
        this.latticeNum = latticeNum;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setParentSection(String parentSection) {
        this.parentSection = parentSection;
    }

    public void setSection(String section) {
        this.section = section;
    }

    /**
     * Takes the raw code rather than a TabType, so callers must pass 0 or 1 to keep the meaning
     * they expect.
     */
    public void setType(int type) {
        this.type = type;
    }
}
