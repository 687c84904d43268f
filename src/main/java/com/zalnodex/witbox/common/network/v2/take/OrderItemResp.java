/*
 * Holds one order as returned by the server: its cabinet and lattice, status, times, cost,
 * overtime and lock details. The time fields are stored as raw longs, but their getters return
 * strings formatted by DateUtil. formatDateTime is used for points in time and formatDuration for
 * lengths, with lockTime as the one time field returned raw. The int status is exposed only
 * through the isOrder* checks. Setters cover only some display and overtime fields, so a caller
 * can overwrite those after parsing.
 */
package com.zalnodex.witbox.common.network.v2.take;

import com.zalnodex.witbox.common.util.DateUtil;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderItemResp implements Serializable {
    private int type;                   //共享类型
    private String cabinId;
    private String cabinNum;
    private String latticeId;
    private String latticeNum;
    private String cabinBriefAddress;
    /**
     * Read by the isOrder* checks: 0 canceled, 2 tasking, 3 error pay, 4 ensure, 5 finished. The
     * value 1 or any other value matches none of them.
     */
    private int status;                 //订单状态
    private String id;
    private String latticeSpec;  //格子规格名称
    private String icon;

    /**
     * orderBeginTime, orderEndTime and orderExpireTime are formatted by DateUtil.formatDateTime in
     * their getters, so the raw longs appear only in toString.
     */
    private long orderBeginTime;//格子开始使用时间
    private long orderEndTime;  //格子终止使用时间
    private long orderExpireTime;
    private BigDecimal cost;    //使用费用
    /**
     * useTime, duration and overtime are turned into text by DateUtil.formatDuration in their
     * getters.
     */
    private long useTime;       //使用时长
    private long duration;      //时间规格的时长
    /**
     * Kept as a raw long so that isOrderDelay can compare the number, since getOvertime returns
     * only formatted text.
     */
    private long overtime;      //超时时长,超时时长：大于0的整数时为超时订单
    private BigDecimal overtimeFee;     //超时费用
    private int orderAction;            //订单行为
    private boolean open;               //是否手动开锁
    private long lockTime;              //手动开锁时间
    private String coupon; //提示信息
    private String mobile;  //租赁单拨打电话
    private int pwdType;    //1-用户密码

    public String getCabinBriefAddress() {
        return cabinBriefAddress;
    }

    public String getCabinId() {
        return cabinId;
    }

    public String getCabinNum() {
        return cabinNum;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public String getCoupon() {
        return coupon;
    }

    /**
     * Returns formatted text, not the long value.
     */
    public String getDuration() {
        return DateUtil.formatDuration(duration);
    }

    public String getIcon() {
        return icon;
    }

    public String getLatticeId() {
        return latticeId;
    }

    public String getLatticeNum() {
        return latticeNum;
    }

    public String getLatticeSpec() {
        return latticeSpec;
    }

    /**
     * Returned raw, unlike the other time fields, which go through DateUtil.
     */
    public long getLockTime() {
        return lockTime;
    }

    public String getMobile() {
        return mobile;
    }

    public int getOrderAction() {return orderAction;}

    public String getOrderBeginTime() {
        return DateUtil.formatDateTime(orderBeginTime);
    }

    public String getOrderEndTime() {
        return DateUtil.formatDateTime(orderEndTime);
    }

    public String getOrderExpireTime() {
        return DateUtil.formatDateTime(orderExpireTime);
    }

    public String getOrderId() {
        return id;
    }

    /**
     * Returns text, so it can't be compared numerically. Use isOrderDelay to test whether the
     * order is overdue.
     */
    public String getOvertime() {
        return DateUtil.formatDuration(overtime);
    }

    public BigDecimal getOvertimeFee() {
        return overtimeFee;
    }

    public int getType() {
        return type;
    }

    public String getUseTime() {
        return DateUtil.formatDuration(useTime);
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isOrderCanceled(){
        return 0 == status;
    }

    /**
     * Any positive overtime, for example 1, marks the order as delayed. A value of 0 or below does
     * not.
     */
    public boolean isOrderDelay() {
        return overtime > 0;
    }

    public boolean isOrderEnsure(){
        return 4 == status;
    }

    public boolean isOrderErrorPay(){
        return 3 == status;
    }

    public boolean isOrderFinished(){
        return 5 == status;
    }

    public boolean isOrderTasking(){
        return 2 == status;
    }

    public boolean isUserPwd() {
        return 1 == pwdType;
    }

    /**
     * Setters exist only for cabinBriefAddress, cabinNum, icon, latticeNum, lockTime, open,
     * orderAction, overtime, overtimeFee and type. Status, ids and times can't be changed after
     * parsing.
     */
    public void setCabinBriefAddress(String cabinBriefAddress) {
        this.cabinBriefAddress = cabinBriefAddress;
    }

    public void setCabinNum(String cabinNum) {
        this.cabinNum = cabinNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLatticeNum(String latticeNum) {
        this.latticeNum = latticeNum;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setOrderAction(int action) {this.orderAction = action;}

    /**
     * Changing overtime also changes what isOrderDelay and getOvertime return.
     */
    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }

    public void setOvertimeFee(BigDecimal overtimeFee) {
        this.overtimeFee = overtimeFee;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "OrderItemResp{" +
                "type=" + type +
                ", cabinId='" + cabinId + '\'' +
                ", cabinNum='" + cabinNum + '\'' +
                ", latticeId='" + latticeId + '\'' +
                ", latticeNum='" + latticeNum + '\'' +
                ", cabinBriefAddress='" + cabinBriefAddress + '\'' +
                ", status=" + status +
                ", id='" + id + '\'' +
                ", latticeSpec='" + latticeSpec + '\'' +
                ", icon='" + icon + '\'' +
                ", orderBeginTime=" + orderBeginTime +
                ", orderEndTime=" + orderEndTime +
                ", orderExpireTime=" + orderExpireTime +
                ", cost=" + cost +
                ", useTime=" + useTime +
                ", duration=" + duration +
                ", overtime=" + overtime +
                ", overtimeFee=" + overtimeFee +
                ", orderAction=" + orderAction +
                ", open=" + open +
                ", lockTime=" + lockTime +
                ", coupon='" + coupon + '\'' +
                ", mobile='" + mobile + '\'' +
                ", pwdType=" + pwdType +
                '}';
    }
}
