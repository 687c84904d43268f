/*
 * Request to finish an order. setOrderId and setOpen each store their value and add it to the
 * HeaderReq field map under the keys orderId and open.
 */
package com.zalnodex.witbox.common.network.v2.take;

import library.network.model.HeaderReq;

public class OrderFinishReq extends HeaderReq {
    private boolean open;           //是否手动开锁
    private String orderId;

    public void setOpen(boolean open) {
        this.open = open;
        addToFiledMap("open", open);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        addToFiledMap("orderId", orderId);
    }
}
