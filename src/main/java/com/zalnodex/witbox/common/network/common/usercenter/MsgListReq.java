/*
 * Paging request: each setter keeps its value in a field and also hands it to addToFiledMap under
 * a dotted key inside pageInfo.
 */
package com.zalnodex.witbox.common.network.common.usercenter;

import library.network.model.HeaderReq;

public class MsgListReq extends HeaderReq {
    private int currPage;
    private int prePageResult;

    public void setCurrPage(int currPage) {
        this.currPage = currPage;
        addToFiledMap("pageInfo.currPage", currPage);
    }

    public void setPrePageResult(int prePageResult) {
        this.prePageResult = prePageResult;
        addToFiledMap("pageInfo.prePageResult", prePageResult);
    }
}
