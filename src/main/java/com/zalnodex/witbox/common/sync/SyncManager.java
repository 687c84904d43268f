package com.zalnodex.witbox.common.sync;

import android.content.Context;

import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.common.update.Update;
import com.zalnodex.witbox.common.update.UpdateChecker;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.UpdateTimeGate;

import library.network.enums.NetWorkType;

/**
 * description: 后台同步, 目前只有版本更新检查
 */
public class SyncManager {

    private static SyncManager instance;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    /**
     * Asks the server for the newest version in the background and stamps the update gate. A
     * newer version code than the installed one is announced with APP_HAS_NEW_VERISON. With
     * wifiOnly nothing is asked off wifi.
     */
    public void syncWithUpdate(Context context, boolean wifiOnly) {
        if (wifiOnly && DeviceUtil.getNetworkType(context) != NetWorkType.NET_WIFI) {
            return;
        }
        ApiClient.getInstance().postTask(() -> {
            try {
                Update update = UpdateChecker.getInstance(context).checkUpdate();
                UpdateTimeGate.markUpdated(context);
                if (update != null && UpdateChecker.getInstance(context).isOutdated(update.getUpgrade_code())) {
                    LocalBroadcastHelper.getInstance(context).sendLocalBroadcast("APP_HAS_NEW_VERISON");
                }
            } catch (Exception e) {
                // offline: the gate stays open, so the next sync asks again
            }
        });
    }

    /**
     * Nothing but the version is synced, so between two update checks there is nothing to do.
     */
    public void syncWithoutUpdate(Context context, boolean wifiOnly) {
    }
}
