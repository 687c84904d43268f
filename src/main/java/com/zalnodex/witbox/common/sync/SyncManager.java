/*
 * Runs the app's background version work as tasks on ApiClient's queue. syncWithUpdate asks the
 * server through UpdateChecker and stamps UpdateTimeGate. syncWithoutUpdate reads an Update stored
 * in ObjectDiskCache. When that Update is newer than the installed build, it downloads the package
 * and opens the system installer through the app's FileProvider. With wifiOnly set, both return at
 * once off wifi, and failures inside the tasks are swallowed.
 */
package com.zalnodex.witbox.common.sync;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.common.update.Update;
import com.zalnodex.witbox.common.update.UpdateChecker;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.UpdateTimeGate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import library.network.OkHttpClientProvider;
import library.network.enums.NetWorkType;
import library.network.enums.RequestType;

import okhttp3.Request;
import okhttp3.Response;

/**
 * description: 后台同步, 版本更新检查及新版本下载
 */
public class SyncManager {

    /**
     * Created lazily on the first getInstance. The class has no other fields, so the single
     * instance only shares these methods.
     */
    private static SyncManager instance;

    /**
     * synchronized, so two threads calling at the same time still get the same instance.
     */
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
        // Checked on the calling thread before any task is queued.
        if (wifiOnly && DeviceUtil.getNetworkType(context) != NetWorkType.NET_WIFI) {
            return;
        }
        ApiClient.getInstance().postTask(() -> {
            try {
                Update update = UpdateChecker.getInstance(context).checkUpdate();
                // Runs even when no update is found, so a null result still counts as a completed
                // check.
                UpdateTimeGate.markUpdated(context);
                // The server's upgrade code is compared with the installed version; a null reply
                // sends nothing.
                if (update != null && UpdateChecker.getInstance(context).isOutdated(update.getUpgrade_code())) {
                    // Receivers must register for exactly this action string.
                    LocalBroadcastHelper.getInstance(context).sendLocalBroadcast("APP_HAS_NEW_VERISON");
                }
            } catch (Exception e) {
                // offline: the gate stays open, so the next sync asks again
            }
        });
    }

    /**
     * Between two update checks, the newer version that the last check found is downloaded and
     * handed to the system installer once the app may install packages. With wifiOnly nothing is
     * downloaded off wifi.
     */
    public void syncWithoutUpdate(Context context, boolean wifiOnly) {
        Update update = ObjectDiskCache.getInstance(context).load(Update.class);
        // All four conditions are checked before anything is queued, so without the install
        // permission nothing is downloaded at all.
        if (update == null || !UpdateChecker.getInstance(context).isOutdated(update.getUpgrade_code())
                || ContextCompat.checkSelfPermission(context, Manifest.permission.REQUEST_INSTALL_PACKAGES) != PackageManager.PERMISSION_GRANTED
                || (wifiOnly && DeviceUtil.getNetworkType(context) != NetWorkType.NET_WIFI)) {
            return;
        }
        ApiClient.getInstance().postTask(() -> {
            File apk = new File(FileUtils.getApkFilePath(context, String.valueOf(update.getUpgrade_code())));
            Request request = new Request.Builder().url(update.getUpgrade_download()).build();
            // try-with-resources closes the response on every path, including the early return on
            // a failed status.
            try (Response response = OkHttpClientProvider.getInstance(context)
                    .createClient(null, RequestType.GET).newCall(request).execute()) {
                // A status outside 200 to 299 writes nothing and opens nothing.
                if (!response.isSuccessful()) {
                    return;
                }
                // FileOutputStream truncates any earlier content at this path, so each run writes
                // the whole file again.
                try (OutputStream out = new FileOutputStream(apk)) {
                    // The whole body is read into memory before it is written, so the package must
                    // fit in the heap.
                    out.write(response.body().bytes());
                }
                // The authority is the package name plus ".fileprovider" and must match the
                // provider the app declares. Otherwise getUriForFile throws, and the catch below
                // drops the install.
                Intent install = new Intent(Intent.ACTION_VIEW).setDataAndType(FileProvider.getUriForFile(context,
                        context.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
                // NEW_TASK is needed because context may not be an activity; the read grant lets
                // the installer open the content URI.
                context.startActivity(install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
            } catch (Exception e) {
                // offline or no room: the next sync downloads again
            }
        });
    }
}
