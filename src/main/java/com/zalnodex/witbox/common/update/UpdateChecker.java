/*
 * Fetches update details from the "app" service and compares version codes. checkUpdate blocks the
 * calling thread with execute(), sending the stored token as a header and the fixed arguments 1
 * and 2. It returns the Update, also cached to disk, only when the HTTP call succeeds and the body
 * code is 1; otherwise it returns null, and an IOException from the network passes to the caller.
 */
package com.zalnodex.witbox.common.update;

import android.content.Context;

import com.zalnodex.witbox.common.util.AppInfoUtil;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.common.update.Update;

import library.network.model.BaseResp;
import library.network.model.HeaderReq;

import java.io.IOException;

import retrofit2.Response;

public class UpdateChecker {

    private static UpdateChecker instance;
    private Context context;

    private UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * Each call replaces the stored context with the one passed, so the latest caller's context is
     * used by both methods.
     */
    public static synchronized UpdateChecker getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateChecker(context);
        }

        instance.context = context;
        return instance;
    }

    public boolean isOutdated(int newVersionCode) {
        int localVersion = AppInfoUtil.getVersionCode(context);
        // With the installed code 12, a new code of 13 gives true; 12 or less gives false.
        return localVersion < newVersionCode;
    }

    /**
     * 必须在子线程中运行，否则抛出异常
     *
     * @return 更新数据
     */
    public Update checkUpdate() throws IOException {
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(context));
        Response<BaseResp<Update>> response = ApiClient.getInstance()
                .createServiceWithoutContext(
                        req.getHeaders(), "app")
                .viewUpdateInfo(1, 2).execute();

        Update update = null;

        if (response.isSuccessful()) {
            BaseResp<Update> resp = response.body();
            // Any code other than 1 returns null and leaves the disk cache unchanged.
            if (1 == resp.getCode()) {
                update = resp.getData();
                ObjectDiskCache.getInstance(context).save(update, Update.class);
            }
        }

        return update;
    }

}
