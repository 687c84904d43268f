/*
 * Fetches the active network in one place; a missing service or no active network gives null,
 * which both public methods treat as not connected. getNetworkType tests in a fixed order:
 * connection, Wi-Fi, a wap extra info, then the mobile subtype.
 */
package library.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * network state
 */
public class NetworkStateUtil {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The NetWorkType code of the active network: 0 none, 1 wap, 2, 3 or 4 for the mobile
     * generation, 5 wifi.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 5;
        }
        String extra = info.getExtraInfo();
        // Checked before the subtype, so a wap access point reports 1 on any generation; case is
        // ignored.
        if (!TextUtils.isEmpty(extra) && extra.toLowerCase().contains("wap")) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // Every subtype not listed, unknown ones included, gives 3; for example
            // NETWORK_TYPE_UMTS gives 3.
            default:
                return 3;
        }
    }
}
