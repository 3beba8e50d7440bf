package com.duowan.privacycircle.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.duowan.android.base.util.LogUtils;
import com.duowan.privacycircle.activity.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
	protected WebView webView;

	protected String getUrl(){
		return getIntent().getStringExtra("com.duowan.privacycircle.activity.WebViewActivity.intent.extra.URL");
	}

	@Override
	public void onBackPressed() {
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.clearCache(true);
		setContentView(webView);
		setHomeButtonEnabled(false);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				LogUtils.log(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setActionBarTitle(title);
			}
		});
		String url = getUrl();
		if (url != null) {
			webView.loadUrl(url);
		} else {
			Uri uri = getIntent().getData();
			if (uri != null)
				webView.loadUrl(uri.toString().replace(getPackageName(), "http"));// 把链接中的包名替换为http
		}

		View backButton = createBackButton();
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		setActionBarCustomLeft(backButton);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
