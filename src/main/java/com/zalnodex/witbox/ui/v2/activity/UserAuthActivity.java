/*
 * Collects a real name, an ID card number, an ID photo and an image captcha, and submits them as
 * one auth request. Tapping the photo opens UserAuthCameraActivity. That activity broadcasts
 * TAKE_CAMERA_FILE_PATH, and onAction then previews the shot and uploads a compressed copy,
 * storing the returned URL in photoUrl. Three text watchers copy the field values into realName,
 * idCard and imageCode and keep a validity flag for each; the submit button is enabled only while
 * all three flags are true. Submitting checks the ID number, the uploaded photo and the captcha in
 * that order before submitAuth posts the request. On success, finishAuthFlow shows a dialog that
 * decides where to go next from the starting extras.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.BitmapCompressor;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.IdCardValidator;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ScreenUtil;
import com.zalnodex.witbox.common.util.StringMasker;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.v2.mini.AuthReq;
import com.zalnodex.witbox.common.network.v2.mini.UploadResp;
import com.zalnodex.witbox.common.widget.ClearEditText;
import com.zalnodex.witbox.dialog.ConfirmDialog;

import java.io.File;

import library.network.model.HeaderReq;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserAuthActivity extends BaseTitleActivity {

    /**
     * 用户名
     */
    private ClearEditText nameInput;
    /**
     * 身份证
     */
    private ClearEditText idCardInput;
    /**
     * 在线认证
     */
    private TextView onlineText;
    /**
     * 在线认证插画
     */
    private ImageView onlineImage;
    /**
     * 验证码
     */
    private ImageView codeImage;
    /**
     * 加载中
     */
    private ProgressBar codeProgress;
    /**
     * 验证码输入框
     */
    private EditText codeInput;
    /**
     * 确定按钮
     */
    private Button submitButton;

    /**
     * The starting intent's extras, read in onLoad. They may be null, and finishAuthFlow uses them
     * to pick the next screen after a successful auth.
     */
    private Bundle extras;

    /**
     * Written only by the text watchers, and used only to enable or disable the submit button.
     */
    private boolean nameValid, idCardValid, codeValid;
    /**
     * The string fields keep the last accepted value. Clearing an input turns its flag off but
     * leaves the old string in place. photoUrl is set only by a successful upload callback.
     */
    private String realName, idCard, photoUrl, imageCode;

    /**
     * Target size for compressing the ID photo: two thirds of the screen width, with height in the
     * 85.6 by 54 ratio of an ID-1 card.
     */
    private int cardWidth, cardHeight;

    @Override
    public String[] getReceiverActions() {
        return new String[]{"TAKE_CAMERA_FILE_PATH"};
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        if (action.contentEquals("TAKE_CAMERA_FILE_PATH")) {
            String filePath = intent.getStringExtra("KEY_CAMERA_FILE_PATH");
            ImageLoader.getInstance(getContext()).loadRounded(filePath, onlineImage);
            //对图片进行压缩
            ApiClient.getInstance().postTask(() -> uploadIdCardPhoto(filePath));
        }
    }

    @Override
    public void onLoad() {
        cardWidth = ScreenUtil.getScreenWidth(getContext()) * 2 / 3;
        // cardWidth * 54 is computed as an int and then divided as a double. With a 1080-pixel
        // screen, cardWidth is 720 and cardHeight is (int)(38880 / 85.6) = 454.
        cardHeight = (int) (cardWidth * 54 / 85.6);
        extras = getIntent().getExtras();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_auth;
    }

    @Override
    public void onRefresh() {
        InputFilter[] filters = {
                (source, start, end, dest, dstart, dend) -> {
                    // The filter checks every inserted character. If any one of them fails
                    // StringMasker.isCjkChar, the whole insertion is rejected, so a paste that
                    // mixes letters with CJK characters adds nothing.
                    for (int i = start; i < end; i++) {
                        if (!StringMasker.isCjkChar(source.charAt(i))) {
                            // Returning "" replaces the inserted range with nothing.
                            return "";
                        }
                    }
                    // Returning null keeps the insertion as typed.
                    return null;
                },
                new InputFilter.LengthFilter(8)
        };
        // The filters run in array order: the character check first, then the cap of 8 characters.
        nameInput.setFilters(filters);
        nameInput.addTextChangedListener(new NameTextWatcher());
        idCardInput.addTextChangedListener(new IdCardTextWatcher());
        codeInput.addTextChangedListener(new CodeTextWatcher());

        onlineImage.setOnClickListener(this);
        codeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void onRetry() {
        // The captcha is requested only here and when codeImage is tapped.
        refreshCaptcha();
    }

    @Override
    public void leftClick(View leftView) {
        finish();
    }

    @Override
    public void rightClick(View rightView) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        hideRightControls();

        nameInput = findViewById(R.id.auth_username);
        idCardInput = findViewById(R.id.auth_idcard);
        onlineText = findViewById(R.id.auth_online);
        onlineImage = findViewById(R.id.auth_online_img);
        codeInput = findViewById(R.id.auth_code_edit);
        codeImage = findViewById(R.id.auth_code_show);
        codeProgress = findViewById(R.id.auth_code_loading);
        submitButton = findViewById(R.id.auth_submit_btn);
    }

    @Override
    public void onOtherClick(View v) {
        int i = v.getId();
        // The ids come from the fields, so onContentViewCreated must have assigned them before any
        // click arrives.
        if (i == onlineImage.getId()) {
            navigateTo(UserAuthCameraActivity.class);
        } else if (i == codeImage.getId()) {
            refreshCaptcha();
        } else if (i == submitButton.getId()) {
            // The full format check runs only here, accepting either the current or the old ID
            // format. Only the first failing check produces a toast: ID number, then photo, then
            // captcha.
            if (IdCardValidator.isValidIdCard(idCard) || IdCardValidator.isValidOldIdCard(idCard)) {
                if (TextUtils.isEmpty(photoUrl)) {
                    ToastHelper.getInstance(getContext()).showToast("请先进行在线认证");
                } else if (!TextUtils.isEmpty(imageCode)) {
                    // The loading view shown here is hidden in both submitAuth callbacks.
                    showLoading(null);
                    ApiClient.getInstance().postTask(this::submitAuth);
                } else {
                    ToastHelper.getInstance(getContext()).showToast("输入验证码");
                }
            } else {
                ToastHelper.getInstance(getContext()).showToast("身份证号码不正确");
            }
        }
    }

    /**
     * 提交认证信息
     */
    private void submitAuth() {
        AuthReq authReq = new AuthReq();
        // Each value comes from the fields as last stored by the watchers and the upload callback,
        // together with the saved token.
        authReq.setToken(AppPrefs.getToken(getContext()));
        authReq.setRealName(realName);
        authReq.setIdCard(idCard);
        authReq.setPhoto(photoUrl);
        authReq.setImgCode(imageCode);
        ApiClient.getInstance().createServiceWithoutContext(authReq.getHeaders(), "member")
                .auth(authReq.getFieldMap())
                .enqueue(new ResponseCallback<Object>(getContext()) {

                    @Override
                    public void onError(int code, String message) {
                        // The loading view is hidden first, so the server's message is not left
                        // behind a loading screen.
                        hideLoading();
                        ToastHelper.getInstance(getContext()).showToast(message);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        hideLoading();
                        // The refresh broadcast is sent right away, while the success dialog is
                        // still open; leaving the screen waits for the dialog's click.
                        finishAuthFlow();
                        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
                    }
                });
    }

    /**
     * 获取图形验证码
     */
    private void refreshCaptcha() {
        // INVISIBLE keeps the image's layout space while the progress bar shows. requestCaptcha
        // switches them back.
        codeImage.setVisibility(View.INVISIBLE);
        codeProgress.setVisibility(View.VISIBLE);
        requestCaptcha();
    }

    /**
     * 获取图形验证码
     */
    private void requestCaptcha() {
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "securitycode").createCode()
                .enqueue(new ResponseCallback<String>(getContext()) {

                    @Override
                    public void onError(int code, String message) {
                        // On failure the old captcha image is shown again, so the user can tap it
                        // to retry.
                        codeImage.setVisibility(View.VISIBLE);
                        codeProgress.setVisibility(View.GONE);
                        ToastHelper.getInstance(getContext()).showToast(message);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The response is Base64 data decoded into GIF bytes. When it is empty,
                        // neither view is switched back, and the progress bar stays visible.
                        if (!TextUtils.isEmpty(response)) {
                            ImageLoader.getInstance(getContext()).loadGif(Base64.decode(response, Base64.DEFAULT), codeImage);
                            codeImage.setVisibility(View.VISIBLE);
                            codeProgress.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 上传用户的身份证件照片，辅助人工审核
     *
     * @param filePath filePath
     */
    private void uploadIdCardPhoto(String filePath) {
        // This runs through ApiClient.postTask. The photo is compressed to fit cardWidth by
        // cardHeight into one fixed file name in the pictures directory, so each new upload
        // overwrites the previous copy. The camera's original file is deleted right after
        // compression, whatever the upload result.
        try {
            //对文件进行压缩
            File file = BitmapCompressor.compressToFile(filePath, cardWidth,
                    cardHeight, new File(FileUtils.getPicturesDir(getContext()), "auth_idcard_upload.png").getAbsolutePath());
            //删除原文件
            new File(filePath).delete();
            // Sent as multipart form data in a part named uploadFile, carrying the compressed
            // file's own name.
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("uploadFile", file.getName(), body);
            HeaderReq headerReq = new HeaderReq();
            headerReq.setToken(AppPrefs.getToken(getContext()));
            ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "file").uploadFile(part)
                    .enqueue(new ResponseCallback<UploadResp>(getContext()) {

                        @Override
                        public void onError(int code, String message) {
                            ToastHelper.getInstance(getContext()).showToast(message);
                            // The compressed copy is deleted on failure here, and on success
                            // below, once the request has finished.
                            file.delete();
                        }

                        @Override
                        public void onSuccess(UploadResp response) {
                            if (null == response || TextUtils.isEmpty(response.getUrl())) {
                                ToastHelper.getInstance(getContext()).showToast("在线认证失败，稍后再试");
                            } else {
                                // Only a non-empty URL is stored. A failed retake therefore leaves
                                // any earlier photoUrl in place.
                                photoUrl = response.getUrl();
                            }
                            file.delete();
                        }
                    });
        } catch (Exception e) {
            // Any exception from compression or request building ends here with the same toast as
            // an empty server reply.
            ToastHelper.getInstance(getContext()).showToast("在线认证失败，稍后再试");
            //删除原文件
            new File(filePath).delete();
        }
    }

    /**
     * Stores the trimmed name on every edit. The input filter has already limited the text to at
     * most 8 CJK characters.
     */
    private class NameTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            boolean isEmpty = TextUtils.isEmpty(s);
            if (!isEmpty) {
                realName = s.toString().trim();
                nameValid = true;
            } else {
                nameValid = false;
            }
            // All three watchers recompute the same condition, so the button state does not depend
            // on which field changed last.
            submitButton.setEnabled(nameValid && idCardValid && codeValid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class IdCardTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 校验15位与18位身份证号
         *
         * @param s      s
         * @param start  start
         * @param before before
         * @param count  count
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = TextUtils.isEmpty(s) ? "" : s.toString().trim();

            boolean isEmpty = TextUtils.isEmpty(text);
            // Only the length is checked here: 15 or 18 characters after trimming, so a
            // 17-character value disables submit. The format check waits for the click.
            if (!isEmpty && (18 == text.length() || 15 == text.length())) {
                idCard = text.trim();
                idCardValid = true;
            } else {
                idCardValid = false;
            }
            submitButton.setEnabled(nameValid && idCardValid && codeValid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class CodeTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any non-empty input counts as valid. The server checks the captcha itself.
            boolean isEmpty = TextUtils.isEmpty(s);
            if (!isEmpty) {
                imageCode = s.toString().trim();
                codeValid = true;
            } else {
                codeValid = false;
            }
            submitButton.setEnabled(nameValid && idCardValid && codeValid);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Runs once the user dismisses the success dialog. With no extras, the activity simply
     * finishes. With the QR flag set, it broadcasts APPLY_MINI_VIEW with the stored KEY_ID.
     * Otherwise it opens UserHireLockActivity with the same extras. finish() runs in all three
     * cases.
     */
    private void finishAuthFlow() {
        ConfirmDialog.showAuthSuccess(getContext(), v -> {
            if (null != extras) {
                boolean isQrAction = extras.getBoolean("KEY_IS_QR_ACTION", false);
                if (isQrAction) {
                    Intent intent = new Intent("APPLY_MINI_VIEW");
                    intent.putExtra("KEY_ID", extras.getString("KEY_ID"));
                    LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(intent);
                } else {
                    ActivityNavigator.getInstance(getContext()).navigateTo(UserHireLockActivity.class, extras);
                }
            }
            finish();
        });
    }
}
