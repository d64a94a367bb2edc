/*
 * Shows a fixed about page in a WebView under a titled header; any exception while finding the
 * view or starting the load shows a network hint and closes the screen.
 */
package com.valmevik.joke.controller;

import android.os.Bundle;
import android.webkit.WebView;

import com.valmevik.joke.R;
import com.valmevik.joke.customcontrols.BeautifulToast;

public class AboutUsActivity extends BaseActivity{
	WebView webView;
	@Override
	public void inflateUiWithDetailInfo() {
	}

	@Override
	public void initUI() {
		super.initUI();
        setHeaderTitle("关于我们");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		initUI();
		// Only exceptions thrown while finding the view or calling loadUrl reach the catch;
		// loadUrl starts the load and returns.
		try{
			webView = (WebView) findViewById(R.id.webview);
			webView.loadUrl("http://about.example/common_page/aboutus/iphone/aboutus.htm");
		}
		catch(Exception e)
		{
			BeautifulToast.showToast(getApplicationContext(), "请检查网络");
			closeActivity();
		}
	}
}
