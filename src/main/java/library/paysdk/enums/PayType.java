/*
 * Maps integer codes to payment types and back.
 */
package library.paysdk.enums;

/**
 * 支付方式
 */
public enum PayType {
    PAY_ERROR(0),
    PAY_WX_APP(3),
    PAY_ZFB_APP(4);

    private int type = 0;

    PayType(int type) {
        this.type = type;
    }

    /**
     * Any code other than 3 or 4, including 0, maps to PAY_ERROR.
     */
    public static PayType valueOf(int type) {
        switch (type) {
            case 3:
                return PAY_WX_APP;
            case 4:
                return PAY_ZFB_APP;
            default:
                return PAY_ERROR;
        }
    }

    public int value() {
        return this.type;
    }
}
