/*
 * Read-only set of signed prepay parameters, all kept as strings. There are no setters, and no
 * getter converts its value.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.io.Serializable;

public class PrepayResp implements Serializable {
    private String appid;
    private String timeStamp;
    private String nonceStr;
    private String partnerid;
    private String prepayid;
    private String pkg;
    private String sign;
    private String transactionId;

    public String getAppid() {
        return appid;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPkg() {
        return pkg;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    /**
     * The getter is spelled with a lower-case s in Timestamp while the field is timeStamp; it
     * returns that same string.
     */
    public String getTimestamp() {
        return timeStamp;
    }

    public String getTransactionId() {
        return transactionId;
    }

    @Override
    public String toString() {
        // Prints every field, sign and nonceStr included, so the output carries the full signed
        // parameter set.
        return "PrepayResp{" +
                "appid='" + appid + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", nonceStr='" + nonceStr + '\'' +
                ", partnerid='" + partnerid + '\'' +
                ", prepayid='" + prepayid + '\'' +
                ", pkg='" + pkg + '\'' +
                ", sign='" + sign + '\'' +
                ", transactionId='" + transactionId + '\'' +
                '}';
    }
}
