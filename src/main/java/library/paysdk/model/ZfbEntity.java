/*
 * Holds one final string, set in the constructor and returned unchanged by getPay.
 */
package library.paysdk.model;

/**
 * 支付宝支付信息: the signed order string
 */
public class ZfbEntity extends PayEntity {

    private final String pay;

    public ZfbEntity(String pay) {
        this.pay = pay;
    }

    public String getPay() {
        return pay;
    }
}
