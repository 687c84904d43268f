/*
 * Holds the main-screen summary: four counters, an authentication flag and the cabinPwd string,
 * all read-only. Each has* method turns its counter into a flag that is true only when the count
 * is above zero, so 0 or a negative count both read as "none". The int isAuthentication field is
 * exposed as a boolean through isAuthentication rather than returned raw.
 */
package com.zalnodex.witbox.common.network.v2.index;

import java.io.Serializable;

public class InitMainResp implements Serializable{

    private int newMsgCount;
    private int orderTaskingCount;
    private int orderWaitpayCount;
    private int orderDelayCount;
    private int isAuthentication;   //是否已认证
    private String cabinPwd;

    public String getCabinPwd() {
        return cabinPwd;
    }

    public int getNewMsgCount() {
        return newMsgCount;
    }

    public int getOrderDelayCount() {
        return orderDelayCount;
    }

    public int getOrderTaskingCount() {
        return orderTaskingCount;
    }

    public int getOrderWaitpayCount() {
        return orderWaitpayCount;
    }

    public boolean hasDelayOrder(){
        return orderDelayCount > 0;
    }

    public boolean hasNewMsg(){
        return newMsgCount > 0;
    }

    public boolean hasTaskingOrder(){
        return orderTaskingCount > 0;
    }

    public boolean hasWaitpayOrder(){
        return orderWaitpayCount > 0;
    }

    /**
     * 是否已认证
     */
    public boolean isAuthentication(){
        // Only the value 1 counts as authenticated; 0, 2 or any negative value all return false.
        return 1 == isAuthentication;
    }

    @Override
    public String toString() {
        return "InitMainResp{" +
                "newMsgCount=" + newMsgCount +
                ", orderTaskingCount=" + orderTaskingCount +
                ", orderWaitpayCount=" + orderWaitpayCount +
                ", orderDelayCount=" + orderDelayCount +
                ", isAuthentication=" + isAuthentication +
                ", cabinPwd='" + cabinPwd + '\'' +
                '}';
    }
}
