/*
 * Result callback for a payment: success, or failure with a code and a message.
 */
package library.paysdk.core;

import library.paysdk.utils.PayComponent;

/**
 * 支付成功或者失败的回调
 */
public interface PayBack extends PayComponent {
    void success();

    void failure(int code, String message);
}
