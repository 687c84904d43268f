/*
 * Carries the details of a rental before payment as a Serializable bean. These cover cabinet and
 * lattice identifiers, durations, amount, lock time, location, address, size, spec, a password
 * flag and an order id. The cabinet type and the order action are stored as int codes and mapped
 * back to TabType and OrderAction on every read, with unknown codes falling back to BOX and
 * CREATE. Coordinates are set from and returned as a LatLng but kept as two doubles.
 */
package com.zalnodex.witbox.entity;

import com.amap.api.maps2d.model.LatLng;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 预支付业务数据
 */
public class PrePayEntity implements Serializable {

    /**
     * Int code of a TabType; the default 0 reads back as BOX.
     */
    private int         tabType;
    private String      cabinNum;
    private String      latticeNum;
    private String      duration;
    /**
     * Kept as BigDecimal so the amount is free of binary floating-point rounding; it is null until
     * set.
     */
    private BigDecimal  money;
    private double      lat;
    private double      lng;
    private String      addr;

    private String      cabinId;
    private String      icon;
    private long        lockTime;
    private String      delayDuration;
    /**
     * Int code of an OrderAction; the default 0 matches no constant and reads back as CREATE.
     */
    private int         orderAction;

    private String      size;
    private String      specName;
    private String      mark;

    /**是否使用密码*/
    private boolean     userPwd;
    /**订单号*/
    private String     orderId;


    public String getAddr() {
        return addr;
    }

    public String getCabinId() {
        return cabinId;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public String getDelayDuration() {
        return delayDuration;
    }

    public String getDuration() {
        return duration;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * A new LatLng is built from the stored doubles on each call.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    public long getLockTime() {
        return lockTime;
    }

    public String getMark() {
        return mark;
    }

    public BigDecimal getMoney() {
        return money;
    }

    /**
     * Codes outside 1 to 8, including the unset 0, map to CREATE.
     */
    public OrderAction getOrderAction() {
        return OrderAction.valueOf(orderAction);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSize() {
        return size;
    }

    public String getSpecName() {
        return specName;
    }

    /**
     * Codes other than 1 map to BOX.
     */
    public TabType getTabType() {
        return TabType.valueOf(tabType);
    }

    public boolean isUserPwd() {
        return userPwd;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
    }

    public void setCabinNum(String cabinNum) {
        this.cabinNum = cabinNum;
    }

    public void setDelayDuration(String delayDuration) {
        this.delayDuration = delayDuration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Copies the two components out of the argument, so the entity keeps no reference to it; a
     * null argument throws NullPointerException.
     */
    public void setLatLng(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }

    public void setLatticeNum(String latticeNum) {
        this.latticeNum = latticeNum;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setOrderAction(OrderAction orderAction) {
        // Stores the enum's int code; a null argument throws NullPointerException.
        this.orderAction = orderAction.value();
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    /**
     * Stores the enum's int code; a null argument throws NullPointerException.
     */
    public void setTabType(TabType tabType) {
        this.tabType = tabType.value();
    }

    public void setUserPwd(boolean userPwd) {
        this.userPwd = userPwd;
    }
}
