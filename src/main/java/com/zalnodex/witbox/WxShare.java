/*
 * Shares a web page to WeChat and shows the outcome as a toast. A caller constructs it with a
 * context, calls register with the app id before sharing, calls share for each page, and calls
 * release when done. register puts a ShareResultReceiver on the local broadcast bus for
 * "ACTION_WX_SHARE_RESULT", and release removes it. The result reaches that receiver as a
 * WxResult, a parcelable copy of the SDK's BaseResp, so it can travel as an Intent extra.
 */
package com.zalnodex.witbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalnodex.witbox.common.network.v2.take.ShareInfoResp;
import com.zalnodex.witbox.common.util.BitmapUtils;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxShare {

    private Context context;
    private ShareResultReceiver shareReceiver;

    public WxShare(Context context) {
        this.context = context;
    }

    /**
     * Checks for the WeChat package name through DeviceUtil; share sends nothing when it is
     * absent.
     */
    private final boolean isWeChatInstalled(Context context) {
        return DeviceUtil.isPackageInstalled(context, "com.tencent.mm");
    }

    /**
     * The URL, title and description all come from the ShareInfoResp, while the thumbnail is
     * always the launcher icon.
     */
    private void shareWebpage(ShareInfoResp shareInfoResp) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareInfoResp.getUrl();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareInfoResp.getTitle();
        msg.description = shareInfoResp.getDesc();
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        msg.thumbData = BitmapUtils.compressThumbnail(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat echoes this string back in the response's transaction field, which lets a result
        // be matched to its request.
        req.transaction = String.valueOf(shareInfoResp.getTransaction());
        req.message = msg;
        // isShareCircle true posts to the Moments timeline; false sends to a single chat session.
        req.scene = shareInfoResp.isShareCircle() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // A new API handle is created for each share, using the app id from the response rather
        // than the one passed to register.
        WXAPIFactory.createWXAPI(context, shareInfoResp.getAppid()).sendReq(req);
    }

    public void release() {
        // Builds a new handle with a null app id only to unregister, then takes the receiver
        // created in register off the local broadcast bus.
        WXAPIFactory.createWXAPI(context, null).unregisterApp();
        LocalBroadcastHelper.getInstance(context).unregisterLocalReceiver(shareReceiver);
    }

    public void share(ShareInfoResp shareInfoResp) {
        // Without WeChat installed, nothing is sent and the user only sees a toast asking them to
        // install it.
        if (!isWeChatInstalled(context)) {
            ToastHelper.getInstance(context).showToast("手机没有安装微信，请先安装微信");
            return;
        }
        shareWebpage(shareInfoResp);
    }

    public void register(String appid) {
        WXAPIFactory.createWXAPI(context, null).registerApp(appid);
        shareReceiver = new ShareResultReceiver();
        // This action string must match the one checked in onReceive and the one the result
        // broadcast is sent with.
        LocalBroadcastHelper.getInstance(context).registerLocalReceiver(shareReceiver, "ACTION_WX_SHARE_RESULT");
    }

    private class ShareResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is checked again so that only share results are handled here.
            if (!TextUtils.isEmpty(action) && action.contentEquals("ACTION_WX_SHARE_RESULT")) {
                // Reads the result stored under "EXTRA_WX_RESULT", which WxResult.CREATOR rebuilds
                // from its parcel.
                WxResult wxResult = intent.getParcelableExtra("EXTRA_WX_RESULT");
                String msg = "";
                switch (wxResult.errCode) {
                    //系统返回错误码
                    case BaseResp.ErrCode.ERR_OK:
                        msg = "分享成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        msg = "取消分享";
                        break;
                    //发送失败
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        msg = "分享失败";
                        break;
                    default:
                        msg = "分享失败";
                        break;
                }
                // Uses the outer WxShare context, not the context argument of onReceive.
                ToastHelper.getInstance(WxShare.this.context).showToast(msg);
            }
        }
    }

    /**
     * Carries the fields of a WeChat BaseResp across a Parcel, storing the results of getType and
     * checkArgs at construction so the copy returns them after transfer.
     */
    public static class WxResult extends BaseResp implements Parcelable {
        public int errCode;
        public String errStr;
        public String transaction;
        public String openId;
        private int type;
        private boolean argsValid;

        /**
         * Reads fields in the same order writeToParcel writes them: an int, three strings, an int,
         * then one byte. Changing one side without the other scrambles every later field.
         */
        protected WxResult(Parcel in) {
            errCode = in.readInt();
            errStr = in.readString();
            transaction = in.readString();
            openId = in.readString();
            type = in.readInt();
            argsValid = in.readByte() != 0;
        }

        public WxResult(BaseResp baseResp) {
            errCode = baseResp.errCode;
            errStr = baseResp.errStr;
            transaction = baseResp.transaction;
            openId = baseResp.openId;
            type = baseResp.getType();
            // checkArgs is evaluated once on the original response, and the copy's checkArgs
            // returns that stored answer.
            argsValid = baseResp.checkArgs();
        }

        @Override
        public boolean checkArgs() {
            return argsValid;
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.errCode);
            dest.writeString(this.errStr);
            dest.writeString(this.transaction);
            dest.writeString(this.openId);
            dest.writeInt(this.type);
            // The boolean is stored as a byte, 1 for true and 0 for false; the reader treats any
            // non-zero byte as true.
            dest.writeByte((byte) (argsValid ? 1 : 0));
        }

        /**
         * Required by Parcelable; getParcelableExtra uses it to rebuild a WxResult from its
         * parcel.
         */
        public static final Creator<WxResult> CREATOR = new Creator<WxResult>() {
            @Override
            public WxResult createFromParcel(Parcel in) {
                return new WxResult(in);
            }

            @Override
            public WxResult[] newArray(int size) {
                return new WxResult[size];
            }
        };

    }
}
