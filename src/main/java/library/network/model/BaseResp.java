/*
 * Exposes code, msg and data only through getters, with no setters or constructor, so they keep 0
 * and null unless filled from outside; toString prints all three, msg in single quotes.
 */
package library.network.model;

import java.io.Serializable;

/**
 * BaseResp: the wrapper of every answer. code 1 is success and -2 an expired login; msg is the
 * server's message and data the payload.
 */
public class BaseResp<T> implements Serializable {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
