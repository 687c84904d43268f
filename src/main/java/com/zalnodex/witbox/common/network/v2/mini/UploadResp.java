/*
 * Holds the url returned by an upload call, which can be read through getUrl.
 */
package com.zalnodex.witbox.common.network.v2.mini;

import java.io.Serializable;

public class UploadResp implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "UploadResp{" +
                "url='" + url + '\'' +
                '}';
    }
}
