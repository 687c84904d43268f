/*
 * Gathers device-level checks: whether external storage is mounted, whether and how the network is
 * connected, and whether a package is installed. It also holds a sync trigger that asks
 * UpdateTimeGate which kind of sync is due.
 */
package com.zalnodex.witbox.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import java.util.List;

import com.zalnodex.witbox.common.sync.SyncManager;

import library.network.enums.NetWorkType;
import library.network.util.NetworkStateUtil;

/**
 * description: 设备信息
 *
 */
public class DeviceUtil {

    /**
     * Calls syncWithUpdate when UpdateTimeGate.shouldUpdate reports that the interval or the day
     * has passed, and syncWithoutUpdate otherwise; any exception from either path is caught and
     * ignored.
     */
    public static final void scheduleSync(Context context, boolean wifiOnly){
        try {
            if(UpdateTimeGate.shouldUpdate(context)){
                SyncManager.getInstance().syncWithUpdate(context, wifiOnly);
            }else{
                SyncManager.getInstance().syncWithoutUpdate(context, wifiOnly);
            }
        }catch (Exception e){

        }
    }

    public static final boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Whether network status is connected.
     */
    public static final boolean isNetworkConnected(Context context) {
        return NetworkStateUtil.isNetworkConnected(context);
    }


    /**
     * 查询手机内安装的应用
     *
     * @return 是否存在
     */
    public static final boolean isPackageInstalled(Context context, String packageName) {

        // Lists every installed package and compares names exactly; an empty packageName or a null
        // list gives false.
        List<PackageInfo> packageInfoList = context.getPackageManager()
                .getInstalledPackages(0);
        if ((null == packageInfoList) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        for (int i = 0; i < packageInfoList.size(); i++) {
            String pName = packageInfoList.get(i).packageName;
            if (pName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }


    public static final NetWorkType getNetworkType(Context context) {
        // Turns the value NetworkStateUtil reports into a NetWorkType through valueOf.
        return NetWorkType.valueOf(NetworkStateUtil.getNetworkType(context));
    }
}
