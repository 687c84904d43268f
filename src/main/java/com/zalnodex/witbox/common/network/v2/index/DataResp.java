/*
 * Generic wrapper that carries a single response payload of type T in result, readable through
 * getResult and printed by toString.
 */
package com.zalnodex.witbox.common.network.v2.index;

/**
 * 通用数据响应
 */
public class DataResp <T> {
    private T result;

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "DataResp{" +
                "result=" + result +
                '}';
    }
}
