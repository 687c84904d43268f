/*
 * Turns Retrofit callbacks for BaseResp bodies into onSuccess and onError. onResponse treats an
 * HTTP 2xx response with business code 1 as success. Any other business code, and any non-2xx
 * status, goes to onErrorWithData, which by default forwards to onError. Code -2 also starts the
 * login-expired handling first. onFailure reports -1 with the default message, and both paths stay
 * silent for a call that is already cancelled and then cancel the call.
 */
package com.zalnodex.witbox.common.network;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.account.SessionManager;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.DialogBuilder;
import com.zalnodex.witbox.common.util.Logger;
import com.zalnodex.witbox.common.util.ToastHelper;

import library.network.model.BaseResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求接口回调封装
 */
public abstract class ResponseCallback<T> implements Callback<BaseResp<T>> {

    /**
     * This shared text is used for transport failures and for non-2xx HTTP statuses, where the
     * server's message is not read.
     */
    private static String defaultErrorMessage = "获取数据失败,请检测网络是否正常";
    private Context context;

    public ResponseCallback(Context context) {
        this.context = context;
    }

    /**
     * 访问成功
     * @param data 服务器返回的数据
     */
    public abstract void onSuccess(T data);

    /**
     * 访问失败
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public abstract void onError(int errorCode, String errorMessage);

    /**
     * 访问失败
     * @param errorCode 错误码
     * @param errorMessage 错误信息
     */
    public void onErrorWithData(int errorCode, String errorMessage, T data) {
        // The default drops the payload; a subclass overrides this to read data that came with a
        // business error.
        onError(errorCode, errorMessage);
    }

    @Override
    public void onFailure(Call<BaseResp<T>> call, Throwable t) {
        try {
            // A call that was cancelled gets no error callback at all.
            if (!call.isCanceled()) {
                onErrorWithData(-1, defaultErrorMessage, null);
                Logger.logDebug("ERROR : -1 " + t.getLocalizedMessage());
            }
            call.cancel();
        } catch (Exception e) {
        }

    }

    @Override
    public void onResponse(Call<BaseResp<T>> call, Response<BaseResp<T>> response) {
        // The try also wraps the subclass's onSuccess and onError, so an exception thrown there is
        // printed here and not passed back to Retrofit.
        try {
            if (!call.isCanceled()) {
                if (response.isSuccessful()) {
                    // HTTP status code in the range [200..300).
                    BaseResp<T> baseResp = response.body();
                    Logger.logDebug("服务器返回数据 : " + baseResp.toString());
                    // Example: code 1 calls onSuccess with the data; code -2 shows the expiry
                    // dialog and then still reaches onErrorWithData(-2, msg, data); code 0 goes
                    // only to onErrorWithData.
                    if (1 == baseResp.getCode()) {   // success
                        onSuccess(baseResp.getData());
                    } else {    // business failed
                        if (-2 == baseResp.getCode()) {   // token失效/过期
                            try {
                                // With a non-Activity context this throws, and the catch instead
                                // shows a toast and logs the session out straight away, with no
                                // dialog.
                                showLoginExpiredDialog();
                            } catch (Exception e) {
                                ToastHelper.getInstance(context).showToast("登录过期，请重新登录！");
                                SessionManager.getInstance(context).logout();
                            }

                        }
                        // This runs for every code other than 1, including -2 after the expiry
                        // handling above.
                        onErrorWithData(baseResp.getCode(), baseResp.getMsg(), baseResp.getData());
                    }
                } else {
                    // HTTP status code in the range [0..200) or [300..).
                    onErrorWithData(response.code(), defaultErrorMessage,null);
                    Logger.logDebug("ERROR : " + response.code() + " " + response.message());
                }
            }
            call.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示登录过期对话框
     */
    private void showLoginExpiredDialog() {
        // A dialog needs an Activity window, so any other Context raises an exception for
        // onResponse to catch.
        if (context instanceof Activity) {
            View dialogView = View.inflate(context, R.layout.layout_txt_btn1_dialog, null);
            DialogBuilder dialogBuilder = DialogBuilder.getInstance(context);
            dialogBuilder.show(dialogView)
                    .setText(R.id.dialog_txt_desc, "登录过期，请重新登录！")
                    .setClickListener(R.id.dialog_btn_ok, v -> {
                        // 关闭
                        dialogBuilder.dismiss();
                        // The dialog closes on every tap, but logout is skipped when ClickThrottle
                        // reports a fast repeat click.
                        if (!ClickThrottle.isFastClick()) {
                            SessionManager.getInstance(context).logout();
                        }

                    });
        } else {
            throw new RuntimeException("Dialog 必须在Activity中显示");
        }

    }
}
