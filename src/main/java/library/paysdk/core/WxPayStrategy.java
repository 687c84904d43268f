/*
 * Starts a WeChat app payment for a WxEntity. init registers the entity's appid with the WeChat
 * API. pay checks that WeChat is installed and sends a PayReq built from the entity's fields. The
 * callback is called only when starting fails, with code -1; with no callback, the context is
 * finished as an Activity.
 */
package library.paysdk.core;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalnodex.witbox.common.util.DeviceUtil;

import library.paysdk.model.WxEntity;

public class WxPayStrategy implements PayStrategy<WxEntity> {

    private Context context;
    private WxEntity entity;

    /**
     * Must run before pay, which reads the context and entity set here; a null entity throws here.
     */
    public PayStrategy init(Context context, WxEntity entity) {
        this.context = context;
        this.entity = entity;
        IWXAPI api = WXAPIFactory.createWXAPI(this.context, null);
        api.registerApp(this.entity.getAppid());
        return this;
    }

    public void pay(PayBack callback) {
        try {
            Context context = this.context;
            if (!this.isWeChatInstalled(context)) {
                Toast.makeText(context, "手机没有安装微信，请先安装微信", Toast.LENGTH_SHORT).show();
                // Thrown so that the catch below reports the missing app through fail, with this
                // message.
                throw new ClassNotFoundException("手机没有安装微信，请先安装微信");
            }
            sendPayRequest(context, this.entity);
        } catch (Exception e) {//当发起出现异常时，将异常信息返回；没有回调时结束活动。
            this.fail(callback, e.getMessage());
        }
    }

    private void fail(PayBack callback, String message) {
        if (callback != null) {
            callback.failure(-1, message);
            return;
        }
        ((Activity) this.context).finish();
    }

    //判断微信是否安装
    private boolean isWeChatInstalled(Context context) {
        return DeviceUtil.isPackageInstalled(context, "com.tencent.mm");
    }

    //发送微信支付申请信息
    private void sendPayRequest(Context context, WxEntity wxEntity) {
        // Each request field is copied unchanged from the entity. This method only sends the
        // request and handles no result.
        PayReq req = new PayReq();
        req.appId = wxEntity.getAppid();
        req.partnerId = wxEntity.getPartnerid();
        req.prepayId = wxEntity.getPrepayid();
        req.packageValue = wxEntity.getPkg();
        req.nonceStr = wxEntity.getNoncestr();
        req.timeStamp = wxEntity.getTimestamp();
        req.sign = wxEntity.getSign();
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.sendReq(req);
    }
}
