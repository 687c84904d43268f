/*
 * Pairs a cabin MapDataResp with its StyleItem specs. getSpecList returns the stored list itself,
 * so calling setChecked on its items changes this object's state. StyleItem.getPriceList works the
 * other way and returns a copy.
 */
package com.zalnodex.witbox.common.network.v2.hire;

import com.zalnodex.witbox.common.network.v2.index.MapDataResp;

import java.io.Serializable;
import java.util.List;

public class HirePriceResp implements Serializable {
    private MapDataResp cabin;
    private List<StyleItem> specList;

    public MapDataResp getCabin() {
        return cabin;
    }

    public List<StyleItem> getSpecList() {
        return specList;
    }

    @Override
    public String toString() {
        return "HirePriceResp{" +
                "cabin=" + cabin +
                ", specList=" + specList +
                '}';
    }
}
