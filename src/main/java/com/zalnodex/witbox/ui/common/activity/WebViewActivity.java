/*
 * Shows a web page whose URL and title come from the KEY_URL and KEY_TITLE intent extras read in
 * onLoad. getPageUrl hands the base class that URL. The activity supplies no JavaScript interface
 * or injected script, since both methods return null, and asks for the default WebView settings. A
 * caller-given title wins over the title the page reports.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zalnodex.witbox.common.base.activity.BaseWebViewActivity;
import com.zalnodex.witbox.common.js.IJavaScriptInterface;

public class WebViewActivity extends BaseWebViewActivity {

	private String url;
	private String title;

	@Override
	protected IJavaScriptInterface getJsInterface() {
		return null;
	}

	@Override
	protected String getPageUrl() {
		return url;
	}

	@Override
	protected String getJsScript(IJavaScriptInterface callback) {
		return null;
	}

	@Override
	protected boolean useDefaultSettings() {
		return true;
	}

	@Override
	protected void applyExtraSettings(WebSettings settings) {

	}

	@Override
	protected void onPageTitleReceived(String webTitle) {
		// A blank stored title falls back to the page's title; otherwise the title from the intent
		// or the activity stays.
		setTitle(!TextUtils.isEmpty(title) ? title : webTitle);
	}

	@Override
	public void onLoad() {
		Intent intentData = getIntent();
		title = intentData.getStringExtra("KEY_TITLE");
		// With no KEY_TITLE extra, the activity's current title is kept, so later page titles do
		// not replace it.
		if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(getTitle())) {
			title = getTitle().toString();
		}
		// Null when the intent has no KEY_URL extra; getPageUrl returns it unchanged.
		url = intentData.getStringExtra("KEY_URL");
		setTitle(title);
	}

	@Override
	public void onAction(Context context, String action, Intent data) {

	}

	@Override
	public String[] getReceiverActions() {
		return new String[0];
	}
}
