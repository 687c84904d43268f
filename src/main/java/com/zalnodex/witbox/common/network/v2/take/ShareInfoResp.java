/*
 * Describes what to share: a url, title, description and thumbnail icon, a page path and appid for
 * a mini program, and whether to share to the friend circle. All fields are read-only apart from
 * shareCircle.
 */
package com.zalnodex.witbox.common.network.v2.take;

import java.io.Serializable;

public class ShareInfoResp implements Serializable{
    private String url;
    private String title;
    private String desc;
    private String icon;            //缩略图链接
    private String transaction;     //页面路径
    private String appid;           //小程序appid
    private boolean shareCircle;    //是否分享到朋友圈

    public String getAppid() {
        return appid;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTransaction() {
        return transaction;
    }

    public String getUrl() {
        return url;
    }

    public boolean isShareCircle() {
        return shareCircle;
    }

    /**
     * This is the only setter, so a caller can switch circle sharing on or off after the rest has
     * been loaded.
     */
    public void setShareCircle(boolean shareCircle) {
        this.shareCircle = shareCircle;
    }

    @Override
    public String toString() {
        return "ShareInfoResp{" +
                "shareCircle=" + shareCircle +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", icon='" + icon + '\'' +
                ", transaction='" + transaction + '\'' +
                ", appid='" + appid + '\'' +
                '}';
    }
}
