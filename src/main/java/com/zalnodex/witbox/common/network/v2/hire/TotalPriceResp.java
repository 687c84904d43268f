/*
 * Wraps a single BigDecimal price, returned unchanged by its getter; there is no setter.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import java.io.Serializable;
import java.math.BigDecimal;

public class TotalPriceResp implements Serializable {
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "TotalPriceResp{" +
                "price=" + price +
                '}';
    }
}
