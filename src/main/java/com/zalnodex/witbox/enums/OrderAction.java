/*
 * Names the order events, each tied to a fixed int code from 1 to 8. valueOf(int) turns a stored
 * code back into a constant, and str() gives the Chinese message for it.
 */
package com.zalnodex.witbox.enums;

/**
 * 订单的各种状态体
 */
public enum OrderAction {
    CREATE(1),
    RENEWAL(2),
    DELAYED_RENEWAL(3),
    FINISH(4),
    WAIT_PAY(5),
    OPEN_TEMPORARY(6),
    FINISH_OPEN(7),
    CREATE_OPEN(8);

    /**
     * The initial 1 is always replaced by the constructor argument.
     */
    int value = 1;

    OrderAction(int value){
        this.value = value;
    }

    public int value(){
        return value;
    }

    /**
     * Overloads the generated valueOf(String). Any code outside 1 to 8, such as 0, returns CREATE
     * instead of failing.
     */
    public static OrderAction valueOf(int value){
        switch (value){
            case 1 :
                return CREATE;
            case 2 :
                return RENEWAL;
            case 3 :
                return DELAYED_RENEWAL;
            case 4 :
                return FINISH;
            case 5 :
                return WAIT_PAY;
            case 6 :
                return OPEN_TEMPORARY;
            case 7:
                return FINISH_OPEN;
            case 8:
                return CREATE_OPEN;
            default:
                break;
        }
        return CREATE;
    }

    public String str(){
        // FINISH and FINISH_OPEN share one message, as do CREATE and CREATE_OPEN. The empty string
        // is never returned for the eight defined codes.
        switch (value()){
            case 1:
                return "租用成功";
            case 2:
                return "延时续费成功";
            case 3:
                return "超时续费成功";
            case 4:
            case 7:
                return "订单已完成";
            case 5:
                return "订单支付成功";
            case 6:
                return "格门已打开";
            case 8:
                return "租用成功";
            default:
                break;
        }

        return "";
    }
}
