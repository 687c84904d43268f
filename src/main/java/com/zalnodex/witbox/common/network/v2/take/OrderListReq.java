/*
 * Paged query for the order list. cabinId and status go into the HeaderReq field map under query.*
 * keys, and the page number and size go under pageInfo.* keys. Each entry is added only when its
 * setter is called.
 */
package com.zalnodex.witbox.common.network.v2.take;

import library.network.model.HeaderReq;

public class OrderListReq extends HeaderReq {
    private String cabinId;
    private int currPage;
    private int pageSize;
    private int status;

    public void setCabinId(String cabinId) {
        this.cabinId = cabinId;
        addToFiledMap("query.cabinId", cabinId);
    }

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
        // Page number and size share the pageInfo prefix, while the filters use query. The keys
        // must match exactly for the request to be read correctly.
        addToFiledMap("pageInfo.currPage", currPage);
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        addToFiledMap("pageInfo.pageSize", pageSize);
    }

    public void setStatus(int status) {
        this.status = status;
        addToFiledMap("query.status", status);
    }
}
