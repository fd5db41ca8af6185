/*
 * Shows one page in a WebView with JavaScript on, by default a page from the app's assets.
 * onCreate sets the layout, then runs navigation, view and data setup in that order, so wvHtml is
 * found before initializeData sets it up and loads URL. Links open inside the same WebView, an SSL
 * error cancels the load, and the back key steps back through page history before falling back to
 * normal back handling. The socket callbacks log, with a toast on status -1.
 */
package com.cyreto.yige.ui.base;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyreto.yige.R;
import com.cyreto.yige.util.LogUtil;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebActivity extends BaseActivity {
	private WebView wvHtml;
	/**
	 * URL is read only in initializeData, so a subclass must change it before onCreate reaches
	 * that call.
	 */
	public String URL = "file:///android_asset/share.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview_layout);
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeView() {
		wvHtml = (WebView) findViewById(R.id.wvHtml);
	}

	@Override
	protected void initializeData() {
		LogUtil.d("url", URL);
		wvHtml.getSettings().setJavaScriptEnabled(true);
		WebSettings webSettings = wvHtml.getSettings();
		webSettings.setJavaScriptEnabled(true);

		wvHtml.requestFocus();
		wvHtml.loadUrl(URL);

		wvHtml.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads the link in this WebView, so the page stays in this activity instead of
				// opening elsewhere.
				view.loadUrl(url);
				return false;
			}
			/*
			 * 证书无效时取消加载
			 */
			@Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				handler.cancel();
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (wvHtml.getContentHeight() != 0) {
				}
			}
		});

		wvHtml.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 如果有网页可以返回，则返回网页
		if (wvHtml.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			wvHtml.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void socketReceiveData(String strResult) {
		LogUtil.d( "客户端接收到数据：" + strResult);
	}

	@Override
	public void socketStatus(int status) {
		LogUtil.d("客户端socket状态 1)连接 0)手动断开 -1)异常断开：" + status);
		if (status == -1) {// 异常断开
			dataManager.showToast("socket异常断开");
		}
	}

	@Override
	public void socketFailed() {
	}
	
}
