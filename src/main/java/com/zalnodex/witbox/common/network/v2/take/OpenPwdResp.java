/*
 * Holds an open code, its validity period and a nested ShareInfoResp. The validity is returned in
 * minutes, while the stored value is in seconds.
 */
package com.zalnodex.witbox.common.network.v2.take;

import java.io.Serializable;

public class OpenPwdResp implements Serializable {

    private int validTime;
    private String code;
    private ShareInfoResp share;

    public String getCode() {
        return code;
    }

    public ShareInfoResp getShare() {
        return share;
    }

    public int getValidTime() {
        // Integer division drops the remainder: 300 gives 5, 90 gives 1, and anything under 60
        // gives 0.
        return validTime / 60;  //转成分钟
    }

    @Override
    public String toString() {
        // Prints the raw validTime in seconds, not the minutes that getValidTime returns.
        return "OpenPwdResp{" +
                "validTime=" + validTime +
                ", code='" + code + '\'' +
                ", share=" + share +
                '}';
    }
}
