/*
 * Holds the upgrade details that viewUpdateInfo returns: a title, version string, download
 * location, description, time and an integer code. It only reads what parsing put into its fields,
 * and toString lists every field for logging.
 */
package com.zalnodex.witbox.common.network.common.update;

import java.io.Serializable;

/**
 * 更新信息实体类
 */
public class Update implements Serializable {

    private String upgrade_name;   // 版本更新的标题
    private String upgrade_version;    // 版本号
    private String upgrade_download;   // 下载链接
    private String upgrade_desc;   // 版本升级的描述内容
    private String upgrade_time;   // 时间
    /**
     * Being a primitive, this reads 0 rather than null when the response leaves it unset, so a
     * check on the code cannot tell missing from zero.
     */
    private int upgrade_code;

    public int getUpgrade_code() {
        return upgrade_code;
    }

    public String getUpgrade_desc() {
        return upgrade_desc;
    }

    public String getUpgrade_download() {
        return upgrade_download;
    }

    public String getUpgrade_name() {
        return upgrade_name;
    }

    public String getUpgrade_time() {
        return upgrade_time;
    }

    public String getUpgrade_version() {
        return upgrade_version;
    }

    @Override
    public String toString() {
        return "Update{" +
                "upgrade_name='" + upgrade_name + '\'' +
                ", upgrade_version='" + upgrade_version + '\'' +
                ", upgrade_download='" + upgrade_download + '\'' +
                ", upgrade_desc='" + upgrade_desc + '\'' +
                ", upgrade_time='" + upgrade_time + '\'' +
                ", upgrade_code=" + upgrade_code +
                '}';
    }
}
