/*
 * Holds one message-list entry as plain fields. Two getters convert a field on the way out:
 * createTime becomes display text through DateUtil.formatDateTime, and the int msgRead becomes a
 * boolean. setMsgRead is the only setter, so the read flag is the one value a caller can change
 * after the object is filled.
 */
package com.zalnodex.witbox.common.network.common.usercenter;

import com.zalnodex.witbox.common.util.DateUtil;

import java.io.Serializable;

public class MsgItemResp implements Serializable {
    private long id;
    private String msgName;
    private String message;
    private long createTime;
    private int msgRead;
    private int msgCategory;

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getMsgCategory() {
        return msgCategory;
    }

    public String getMsgName() {
        return msgName;
    }

    public String getPushTime() {
        // createTime is passed unchanged to DateUtil.formatDateTime on every call, and nothing is
        // cached.
        return DateUtil.formatDateTime(createTime);
    }

    public boolean isMsgRead() {
        // Only the exact value 1 counts as read; 0, 2 or -1 all return false.
        return 1 == msgRead;
    }

    public void setMsgRead(int msgRead) {
        this.msgRead = msgRead;
    }

    @Override
    public String toString() {
        // Prints createTime as the raw long, not the formatted text that getPushTime returns.
        return "MsgItemResp{" +
                "id=" + id +
                ", msgName='" + msgName + '\'' +
                ", message='" + message + '\'' +
                ", msgRead=" + msgRead +
                ", msgCategory=" + msgCategory +
                ", createTime=" + createTime +
                '}';
    }
}
