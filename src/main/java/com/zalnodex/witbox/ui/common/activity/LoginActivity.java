/*
 * Signs a user in with a phone number and a six-character verification code. Text watchers check
 * both fields and enable the sign-in button only when both pass. The code button starts a
 * 60-second countdown and sends the code request through ApiClient. Sign-in stores the account and
 * code in AppPrefs and calls SessionManager.login with this activity as the listener. onResult
 * then binds a JPush alias and, on success, opens the main screen. The views found in
 * onContentViewCreated must exist before onRefresh and onRetry use them.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.account.SessionManager;
import com.zalnodex.witbox.common.app.ILoginActivity;
import com.zalnodex.witbox.common.app.IMainActivity;
import com.zalnodex.witbox.common.listener.BooleanResultListener;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.util.AliasUtils;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ComponentResolver;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.IdCardValidator;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.Logger;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.util.WebUtils;
import com.zalnodex.witbox.common.widget.ClearEditText;

import java.util.Set;

import library.network.model.HeaderReq;

public class LoginActivity extends ILoginActivity
        implements BooleanResultListener {

    private ImageView signInIcon;
    private ClearEditText accountInput;
    private ClearEditText codeInput;
    private TextView getCodeButton;
    private TextView codeErrorText;

    private CheckBox agreeCheckBox;
    private TextView protocolText;

    private Button signInButton;

    private TextView contactSignInText;

    /**
     * Both hold trimmed input set by the watchers. verifyCode is only overwritten when the field
     * has exactly six characters, so it can still hold an older value after the field changes.
     */
    private String phoneNumber;
    private String verifyCode;

    /**
     * The sign-in button is enabled only when both are true. Each watcher recomputes that after
     * updating its own flag.
     */
    private boolean phoneValid = false;
    private boolean codeValid = false;

    /**
     * The account and code are stored in AppPrefs before SessionManager.login is called. login
     * receives only this listener, and its outcome arrives in onResult.
     */
    private void submitLogin() {
        if (!DeviceUtil.isNetworkConnected(getContext())) {
            ToastHelper.getInstance(getContext()).showToast("请连接网络");
            return;
        }
        // The loading indicator stays up until onResult calls hideLoading.
        showLoading(null);
        AppPrefs.setLoginAccount(getContext(), phoneNumber);
        AppPrefs.setLoginPassword(getContext(), verifyCode);
        SessionManager.getInstance(getContext()).login(this);
    }

    /**
     * Wraps the code request so it can be posted with ApiClient.postTask. It keeps the timer so
     * the controls can be reset if the request fails.
     */
    private class SendCodeTask implements Runnable {
        private CountDownTimer timer;

        public SendCodeTask(CountDownTimer timer) {
            this.timer = timer;
        }

        @Override
        public void run() {
            requestVerifyCode(timer);
        }
    }

    private void startVerifyCodeCountdown() {
        // Counts 60,000 ms in 1,000 ms ticks. For example, 42,300 ms left shows 42 because of
        // integer division. Each tick also keeps the phone field and the code button disabled.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                accountInput.setEnabled(false);
                getCodeButton.setText(String.format("重新获取%d秒", millisUntilFinished / 1000));
                getCodeButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                accountInput.setEnabled(true);
                getCodeButton.setText(getString(R.string.str_apply_verify_code));
                getCodeButton.setEnabled(true);
                cancel();
            }
        };
        // The countdown starts before the request is posted, so the button is disabled at once. If
        // the request fails, onError in requestVerifyCode cancels the timer and restores the
        // controls.
        timer.start();
        SendCodeTask codeTask = new SendCodeTask(timer);
        ApiClient.getInstance().postTask(codeTask);
    }

    private void requestVerifyCode(final CountDownTimer timer) {
        HeaderReq headerReq = new HeaderReq();
        // The token comes from AppPrefs. The request goes to the "user" service with phoneNumber
        // as it stands when the posted task runs.
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "user")
                .sendVerificationCode(phoneNumber)
                .enqueue(new ResponseCallback(getContext()) {
                    @Override
                    public void onError(int statusCode, String message) {
                        Logger.log(message);
                        ToastHelper.getInstance(getContext()).showToast(message);

                        // CountDownTimer.cancel stops further ticks without calling onFinish, so
                        // the phone field and button are restored here instead.
                        timer.cancel();
                        accountInput.setEnabled(true);
                        getCodeButton.setText("获取验证码");
                        getCodeButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Object resultBody) {
                        Logger.logMessage("获取验证码成功");
                        ToastHelper.getInstance(getContext()).showToast("获取验证码成功");
                    }
                });
    }

    private class PhoneWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Null or empty input becomes "", and whitespace is trimmed before the length check.
            // So exactly 11 characters after trimming are needed before IdCardValidator.isValid is
            // consulted.
            phoneNumber = TextUtils.isEmpty(s) ? "" : s.toString().trim();
            if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
                getCodeButton.setEnabled(false);
                phoneValid = false;
            } else {
                if (IdCardValidator.isValid(phoneNumber)) {
                    getCodeButton.setEnabled(true);
                    phoneValid = true;
                } else {
                    getCodeButton.setEnabled(false);
                    phoneValid = false;
                }
            }
            // Any change to the phone number clears the code field. That fires CodeWatcher, which
            // sets codeValid to false; the button is then updated again below.
            codeInput.setText(null);
            signInButton.setEnabled(phoneValid && codeValid);
        }
    }

    private class CodeWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The length must be exactly 6. The text is trimmed only after this check, so
            // surrounding spaces count toward the six.
            if (TextUtils.isEmpty(s) || s.length() != 6) {
                codeValid = false;
            } else {
                verifyCode = s.toString().trim();
                codeValid = true;
            }
            signInButton.setEnabled(phoneValid && codeValid);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * The alias message is sent whether or not login succeeded. On success, a USER_DATA_CHANGED
     * local broadcast goes out before navigating to the class resolved for IMainActivity and
     * finishing.
     */
    @Override
    public void onResult(boolean loggedIn) {
        aliasHandler.sendEmptyMessage(0);
        hideLoading();
        if (loggedIn) {
            LocalBroadcastHelper.getInstance(getContext())
                    .sendLocalBroadcast(new Intent("USER_DATA_CHANGED"));
            Class<?> clazz = ComponentResolver.resolveComponent(getContext(), IMainActivity.class);
            navigateTo(clazz);
            finish();
        }
    }

    /**
     * Each message sets the JPush alias that AliasUtils derives from the stored login account.
     * Result 0 only logs. Result 6002 posts message 0 again after 60 seconds, so the attempt
     * repeats until another code comes back. Other codes are ignored.
     */
    Handler aliasHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            JPushInterface.setAlias(LoginActivity.this.getContext(),
                    AliasUtils.toAlias(AppPrefs.getLoginAccount(getApplicationContext())),
                    new TagAliasCallback() {
                        @Override
                        public void gotResult(int resultCode, String alias, Set<String> set) {
                            switch (resultCode) {
                                case 0:
                                    Logger.logDebug("推送别名=" + alias);
                                    break;
                                case 6002:
                                    aliasHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                                    break;
                            }
                        }
                    });
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing more here.
            return false;
        }
    });

    @Override
    public void onRefresh() {
        getCodeButton.setOnClickListener(this);
        codeErrorText.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        contactSignInText.setOnClickListener(this);
        accountInput.addTextChangedListener(new PhoneWatcher());
        codeInput.addTextChangedListener(new CodeWatcher());
        // The checkbox writes straight to AppPrefs, and the sign-in click reads the agreement from
        // AppPrefs rather than from the checkbox.
        agreeCheckBox.setOnCheckedChangeListener(
                (buttonView, isChecked)
                        -> AppPrefs.setAgreeLoginProtocol(LoginActivity.this.getContext(), isChecked));
    }

    @Override
    public void onRetry() {
        agreeCheckBox.setChecked(AppPrefs.isAgreeLoginProtocol(getContext()));
        // Setting the saved account runs PhoneWatcher if it is already attached, which checks the
        // number and clears the code field.
        accountInput.setText(AppPrefs.getLoginAccount(getContext()));
        protocolText.setText(Html.fromHtml(protocolText.getText().toString()));
        // The contact text is a format template filled with str_contact_phone, then rendered as
        // HTML.
        contactSignInText.setText(Html.fromHtml(String.format(
                contactSignInText.getText().toString(), getContactPhone())));
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        hideLeftControls();
        hideRightControls();
        setTitle("登录");
        signInIcon = (ImageView) findViewById(R.id.sign_in_icon);
        accountInput = (ClearEditText) findViewById(R.id.login_edit_account);
        codeInput = (ClearEditText) findViewById(R.id.login_edit_code);
        getCodeButton = (TextView) findViewById(R.id.login_get_code);
        codeErrorText = (TextView) findViewById(R.id.take_code_error_sign_in);

        agreeCheckBox = (CheckBox) findViewById(R.id.protocol_agree_btn);
        protocolText = (TextView) findViewById(R.id.protocol_detail);

        signInButton = (Button) findViewById(R.id.sign_in_btn);

        contactSignInText = (TextView) findViewById(R.id.contact_sign_in);
    }

    private String getContactPhone() {
        return getString(R.string.str_contact_phone);
    }

    @Override
    public void onOtherClick(View v) {
        // Clicks come from the listeners set in onRefresh, and each view is matched by its id.
        if (v.getId() == getCodeButton.getId()) {
            startVerifyCodeCountdown();
        } else if (v.getId() == codeErrorText.getId()) {
            // 验证码错误
            navigateTo(ErrorCodeActivity.class);
        } else if (v.getId() == protocolText.getId()) {
            navigateWithExtras(WebViewActivity.class,
                    new String[]{"KEY_TITLE",
                            "KEY_URL"},
                    new String[]{"服务协议",
                            "https://service.example/static/agreement.htm"});
        } else if (v.getId() == contactSignInText.getId()) {
            startActivity(WebUtils.createCallIntent(getContactPhone()));
        } else if (v.getId() == signInButton.getId()) {
            // The agreement is read from AppPrefs, which the checkbox listener keeps in step with
            // the box.
            if (!AppPrefs.isAgreeLoginProtocol(getContext())) {
                ToastHelper.getInstance(getContext()).showToast("未同意遵守注册条款");
                return;
            }
            submitLogin();
        }
    }
}
