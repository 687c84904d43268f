/*
 * Web page screen: onRetry reads the subclass's URL, and loadUrl installs a WebViewClient, a
 * WebChromeClient and the JavaScript bridge before loading it. The bridge object is exposed under
 * its simple class name. It is added or removed as navigation moves between pages with the loaded
 * URL's scheme, host and port, local asset pages, and other pages. The back key walks the WebView
 * history only while a page has finished loading. Finish, error and download events update the
 * title and loading view or open system intents.
 */
package com.zalnodex.witbox.common.base.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.js.IJavaScriptInterface;

public abstract class BaseWebViewActivity extends BaseTitleActivity {
	private WebView webView;
	/**
	 * True after onPageFinished and false after a load error; the back key walks history only
	 * while it is true.
	 */
	private boolean pageLoaded = false;
	/**
	 * The start URL from getPageUrl; isPageOrigin compares every later target against it.
	 */
	private String url;
	private IJavaScriptInterface jsInterface;

	@Override
	public int getContentLayoutId() {
		return R.layout.layout_webview;
	}

	@Override
	public void onContentViewCreated(View content) {
		// The content layout's root view must itself be the WebView, since it is cast directly.
		webView = (WebView) content;
		hideRightControls();
	}


	@Override
	public void onLoad() {

	}

	/**
	 * 获取要交互的javascript
	 *
	 * @return 交互实现对象
	 */
	protected abstract IJavaScriptInterface getJsInterface();

	/**
	 * 获取WebView要加载的地址
	 *
	 * @return url字符串，直接用于WebView.loadUrl(String)
	 */
	protected abstract String getPageUrl();

	/**
	 * 获取要运行的js代码
	 *
	 * @param jsInterfaces 要运行js的class实例
	 * @return js代码
	 */
	protected abstract String getJsScript(IJavaScriptInterface jsInterfaces);

	/**
	 * 页面加载完成时的回调
	 *
	 * @param title 网页标题
	 */
	protected abstract void onPageTitleReceived(String title);

	/**
	 * 是否直接使用配置的网页配置
	 *
	 * @return true：使用默认配置；false：使用自定义配置
	 */
	protected abstract boolean useDefaultSettings();

	/**
	 * 应用自定义的网页配置信息
	 */
	protected abstract void applyExtraSettings(@NonNull WebSettings settings);

	/**
	 * 设置自定义name
	 *
	 * @param jsInterface js实例
	 * @return interface名称
	 */
	public String getInterfaceName(@NonNull IJavaScriptInterface jsInterface) {
		String className = jsInterface.getClass().getName();
		// Keeps the text after the last dot, so "a.b.JsBridge" gives "JsBridge". A name with no
		// dot gives lastIndexOf -1, so the whole name is kept.
		return className.substring(className.lastIndexOf(".") + 1);
	}


	/**
	 * 注入js交互对象，以其简单类名作为js中的名称
	 */
	@SuppressLint("JavascriptInterface")
	private void addJsInterface(@NonNull WebView webView) {
		jsInterface = getJsInterface();
		if (jsInterface != null) {
			webView.addJavascriptInterface(jsInterface, getInterfaceName(jsInterface));
		}
	}

	/**
	 * 仅对与加载地址同源的页面及本地资源页面注入js交互对象
	 */
	@SuppressLint("JavascriptInterface")
	private void updateJsInterface(@NonNull WebView webView, String target) {
		// Nothing is added or removed when the subclass supplied no bridge.
		if (jsInterface == null) {
			return;
		}
		String name = getInterfaceName(jsInterface);
		if (isPageOrigin(target)) {
			webView.addJavascriptInterface(jsInterface, name);
		} else {
			webView.removeJavascriptInterface(name);
		}
	}

	private boolean isPageOrigin(String target) {
		if (target == null) {
			return false;
		}
		// Any packaged asset page counts as a match, whatever the loaded URL is.
		if (target.startsWith("file:///android_asset/")) {
			return true;
		}
		if (url == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		Uri other = Uri.parse(target);
		String scheme = page.getScheme();
		String host = page.getHost();
		// Scheme and host compare case-insensitively, and ports must be equal. Uri.getPort returns
		// -1 when no port is written, so the same address with and without an explicit ":443"
		// counts as different.
		return scheme != null && scheme.equalsIgnoreCase(other.getScheme())
				&& (host == null ? other.getHost() == null : host.equalsIgnoreCase(other.getHost()))
				&& page.getPort() == other.getPort();
	}

	@Override
	public void onRefresh() {
		//禁用WebView的长按事件
		webView.setOnLongClickListener(v -> true);
		// Runs from BaseTitleActivity.initListeners, which this class does not override, so
		// downloads are routed before the first page loads.
		webView.setDownloadListener(downloadListener);
	}

	/**
	 * 下载链接交给系统打开
	 */
	DownloadListener downloadListener = (downloadUrl, userAgent, contentDisposition, mimetype, contentLength) -> {
		// The download is handed to whichever app handles ACTION_VIEW for the link, rather than
		// being saved by the WebView.
		Uri uri = Uri.parse(downloadUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No installed app opens the link, so the download is not started.
		}
	};

	/**
	 * 加载页面
	 */
	@Override
	public void onRetry() {
		// Without network nothing is loaded and the loading view is not shown.
		if (checkNetworkAvailable()) {
			try {
				url  = getPageUrl();
				loadUrl(url);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void rightClick(View v) {
		// The right controls are hidden in onContentViewCreated, so this reload only runs if a
		// subclass shows them again.
		reload();
	}

	@Override
	public void onOtherClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				//页面加载成功且可以后退时返回上一页，否则关闭当前页面
				if (pageLoaded && webView.canGoBack()) {
					WebBackForwardList history = webView.copyBackForwardList();
					// The bridge is matched to the previous history entry before goBack, the same
					// check that shouldOverrideUrlLoading makes for links.
					int previous = history.getCurrentIndex() - 1;
					if (previous >= 0 && history.getItemAtIndex(previous) != null) {
						updateJsInterface(webView, history.getItemAtIndex(previous).getUrl());
					}
					webView.goBack();
				} else {
					finish();
				}
				// The back key is consumed either way, so it never reaches the default handling.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 在WebView中加载网页
	 */
	private void loadUrl(final String url) {
		showLoading(null);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String pageUrl) {
				super.onPageFinished(view, pageUrl);
				// Runs for every finished page, including the local error page.
				onPageTitleReceived(view.getTitle());
				//未自动加载图片时强制开启
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					// Pairs with configureSettings, which turns automatic image loading off below
					// KitKat, so images load once the page is done.
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				String jsScript = getJsScript(jsInterface);
				if (!TextUtils.isEmpty(jsScript)) {
					// A non-empty script from getJsScript runs in the page as a javascript: URL,
					// after the bridge is already registered.
					view.loadUrl("javascript:" + jsScript);
				}
				pageLoaded = true;
				hideLoading();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				//清除WebView加载出现的错误
				view.loadDataWithBaseURL(null, null, "text/html", "UTF-8", null);
				// The local asset page passes isPageOrigin, so the bridge stays registered for it;
				// pageLoaded false then makes the back key close the screen.
				updateJsInterface(view, "file:///android_asset/www/index.html");
				view.loadUrl("file:///android_asset/www/index.html");
				pageLoaded = false;
				hideLoading();
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target) {
				updateJsInterface(view, target);
				view.loadUrl(target);
				// Returning true after loading the target directly keeps every link in this
				// WebView, with the bridge already set for the target's origin.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// Network images are unblocked again on each progress step.
				view.getSettings().setBlockNetworkImage(false);
			}
		});

		//js与android交互
		addJsInterface(webView);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl(url);
		//获得WebView的设置
		WebSettings settings = webView.getSettings();
		// Either the defaults in configureSettings or the subclass's own settings are applied,
		// never both.
		if (useDefaultSettings()) {
			configureSettings(settings);
		} else {
			applyExtraSettings(settings);
		}
	}

	private void configureSettings(@NonNull WebSettings settings) {
		//4.4及以上直接自动加载图片
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Below KitKat, images start off and are turned on in onPageFinished.
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		settings.setDefaultTextEncodingName("UTF-8");
		//不阻止加载网络图片
		settings.setBlockNetworkImage(false);
		//设置WebView支持JavaScript
		settings.setJavaScriptEnabled(true);
		//不保存表单数据
		settings.setSaveFormData(false);
		//开启AppCache
		settings.setAppCacheEnabled(true);
		//不开启数据库存储
		settings.setDatabaseEnabled(false);
		//开启DOM存储
		settings.setDomStorageEnabled(true);
		//禁用缩放
		settings.setBuiltInZoomControls(false);
		settings.setSupportZoom(false);
		//设置WebView加载页面时缩放操作
		settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		//设置网页布局类型
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		//设置网页自适应屏幕大小：按照手机屏幕大小自适应调整尺寸
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		//设置字体大小
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		//Android 5.0及以上以兼容模式加载混合内容
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
	}

}
