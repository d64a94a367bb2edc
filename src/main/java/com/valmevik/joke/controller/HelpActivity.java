/*
 * Help screen: sets its layout, binds the header through initUI with a fixed title, then loads a
 * help page into the WebView; if finding or loading the view throws, it shows a network toast and
 * closes.
 */
package com.valmevik.joke.controller;

import android.os.Bundle;
import android.webkit.WebView;

import com.valmevik.joke.R;
import com.valmevik.joke.customcontrols.BeautifulToast;

@SuppressWarnings("deprecation")
public class HelpActivity extends BaseActivity {

	WebView webView;
	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("帮助中心");
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(2130903044);
		initUI();
		try{
			webView = (WebView) findViewById(R.id.webView);
			webView.loadUrl("http://docs.example/help");
		}catch(Exception e){
			BeautifulToast.showToast(getApplicationContext(), "请检查网络");
			this.closeActivity();
		}
	}

	@Override
	public void inflateUiWithDetailInfo() {
	}

}
