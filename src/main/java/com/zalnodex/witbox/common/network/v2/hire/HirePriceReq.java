/*
 * Price request for one cabin and spec; each setter stores its id and passes it to addToFiledMap
 * under the same key.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import library.network.model.HeaderReq;

public class HirePriceReq extends HeaderReq {
    private String cabinId;
    private String specId;

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
        addToFiledMap("cabinId", cabinId);
    }

    public void setSpecId(String specId) {
        this.specId = specId;
        addToFiledMap("specId", specId);
    }
}
