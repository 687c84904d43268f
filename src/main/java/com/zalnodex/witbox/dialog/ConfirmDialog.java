/*
 * Shows fixed-text prompts through DialogBuilder. Each public method passes its message and button
 * texts to one showDialog. That method picks the one-button layout when the cancel text is null
 * and the two-button layout otherwise, then fills in the texts and wires the clicks. A caller's
 * listener runs only from the ok button and receives the clicked view.
 */
package com.zalnodex.witbox.dialog;

import android.content.Context;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.network.v2.take.OpenPwdResp;
import com.zalnodex.witbox.common.util.DialogBuilder;
import com.zalnodex.witbox.enums.TabType;

/**
 * 提示及确认对话框. The ok button closes the dialog, then runs the listener; the cancel button, where
 * there is one, only closes it. The open code's dialog stays while its code is shared.
 */
public class ConfirmDialog {

    /**
     * In this four-argument form, the ok button always closes the dialog.
     */
    private static void showDialog(Context context, CharSequence message, String cancelText, String okText,
                                   View.OnClickListener listener) {
        showDialog(context, message, cancelText, okText, true, listener);
    }

    private static void showDialog(Context context, CharSequence message, String cancelText, String okText,
                                   boolean closeOnOk, View.OnClickListener listener) {
        // The layout decides which buttons exist, so dialog_btn_cancel is set below only when the
        // two-button layout was used.
        View view = View.inflate(context, cancelText == null ? R.layout.layout_txt_btn1_dialog : R.layout.layout_txt_btn2_dialog, null);
        // The click lambdas below capture this builder and dismiss through it.
        DialogBuilder dialog = DialogBuilder.getInstance(context);
        dialog.show(view)
                .setText(R.id.dialog_txt_desc, message)
                .setText(R.id.dialog_btn_ok, okText)
                .setClickListener(R.id.dialog_btn_ok, v -> {
                    // With closeOnOk false the dialog stays open, and the listener can run on
                    // every press.
                    if (closeOnOk) {
                        dialog.dismiss();
                    }
                    // With a null listener the ok button only closes the dialog.
                    if (listener != null) {
                        listener.onClick(v);
                    }
                });
        // Null cancel text means the one-button layout, which has no cancel button to set.
        if (cancelText != null) {
            dialog.setText(R.id.dialog_btn_cancel, cancelText)
                    .setClickListener(R.id.dialog_btn_cancel, v -> dialog.dismiss());
        }
    }

    public static void show(Context context, View.OnClickListener listener) {
        showDialog(context, "确定要退出当前账号吗？", "取消", "退出", listener);
    }

    public static void showAuthSuccess(Context context, View.OnClickListener listener) {
        showDialog(context, "实名认证成功", null, "确定", listener);
    }

    public static void showApplyMiniViewDialog(Context context, View.OnClickListener listener) {
        showDialog(context, "使用该迷你店需要先申请权限，是否立即申请？", "取消", "申请", listener);
    }

    public static void showApplySuccessDialog(Context context) {
        showDialog(context, "申请已提交，请等待审核", null, "知道了", null);
    }

    public static void showCabinPwd(Context context, String cabinPwd, View.OnClickListener listener) {
        // Here 知道了 is the cancel text and only closes the dialog; 修改密码 is the ok button that runs
        // the listener.
        showDialog(context, String.format("您的开柜密码：%s", cabinPwd), "知道了", "修改密码", listener);
    }

    public static void showPwdNotSet(Context context, View.OnClickListener listener) {
        showDialog(context, "您还没有设置开柜密码，设置后可用密码开柜", "稍后", "去设置", listener);
    }

    public static void showCancelPayDialog(Context context, View.OnClickListener listener) {
        // Here the ok button 放弃 runs the listener, and 继续支付 only closes the dialog.
        showDialog(context, "确定放弃支付吗？", "继续支付", "放弃", listener);
    }

    public static void showConfirm(Context context, View.OnClickListener listener) {
        showDialog(context, "确定打开格门临时取物吗？", "取消", "开门", listener);
    }

    public static void showDelayOrderDialog(Context context, View.OnClickListener listener) {
        showDialog(context, "您有超时的订单，请先处理", "稍后", "去处理", listener);
    }

    public static void showFinishConfirm(Context context, View.OnClickListener listener) {
        showDialog(context, "确定打开格门取物并结束租用吗？", "取消", "确定", listener);
    }

    public static void showFinishConfirm(Context context, TabType tabType, View.OnClickListener listener) {
        // strSub gives the text that fills the %s for this TabType.
        showDialog(context, String.format("请确认已取出%s中的物品，结束后将不能再打开", tabType.strSub()), "取消", "结束租用", listener);
    }

    public static void showNewVersionDialog(Context context, View.OnClickListener listener) {
        showDialog(context, "发现新版本，是否立即更新？", "以后再说", "更新", listener);
    }

    public static void showOpenPwd(Context context, OpenPwdResp resp, TabType tabType, View.OnClickListener listener) {
        // The only caller that passes closeOnOk false, so the dialog stays open after sharing.
        // getValidTime fills a %d, so it must return an integer type or format throws.
        showDialog(context, String.format("%s：%s\n%d分钟内有效", tabType == TabType.BOX ? "开柜码" : "门禁码",
                resp.getCode(), resp.getValidTime()), "关闭", "分享给好友", false, listener);
    }

    public static void showWaitPayDialog(Context context, int count, View.OnClickListener listener) {
        // count is shown exactly as given, zero included.
        showDialog(context, String.format("您有%d笔订单待支付", count), "稍后", "去支付", listener);
    }
}
