/*
 * Shows a lottery page in a WebView. Its address is built from two remote configuration parameters
 * and the device id. onCreate builds the address, enables JavaScript and calls loadUrl, which
 * opens a progress dialog. LotteryWebViewClient closes that dialog when the page finishes or
 * fails, and keeps followed links in the same view.
 */
package com.valmevik.joke.controller;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmevik.joke.R;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.umeng.analytics.MobclickAgent;

public class LotteryActivity extends BaseActivity {
	ProgressDialog dialog = null;

	WebView webView;
	@Override
	public void inflateUiWithDetailInfo(){
		
	}
	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("活动抽奖");
	}

	/**
	 * The parts are joined as given. For example, url "U", name "N" and device id "D" give
	 * "UlotteryName=N&appid=D&appname=wowojoke".
	 */
	private String getUrl() {
		String url = MobclickAgent.getConfigParams(getApplicationContext(), "lotteryurl");
		String name = MobclickAgent.getConfigParams(getApplicationContext(), "lottery_name");
		
		
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		
		System.out.println("deviceId::"+deviceId+"appname::"+"wowojoke");
		System.out.println("lotteryurl::"+url+"   lottery_name::"+name);
		
		return url +"lotteryName="+name + "&appid="+deviceId+"&appname="+"wowojoke";
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//处理抽奖的url
		String url = getUrl();
		setContentView(R.layout.lottery_page);
		
		initUI();
		
		webView = (WebView) findViewById(R.id.webView);
		WebSettings useragent = webView.getSettings();
		useragent.setJavaScriptEnabled(true);

		if (webView != null) {
			webView.setWebViewClient(new LotteryWebViewClient(this));
		}

		loadUrl(url);
	}

	public void loadUrl(String urlString) {
		String url = urlString;
		if (webView != null) {
			webView.loadUrl(url);
			// The dialog is kept in a field because LotteryWebViewClient is the one that dismisses
			// it.
			dialog = ProgressDialog.show(this, null,"正在加载页面..." );
			webView.reload();

		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		System.out.println("onFling------------------ ");
		return false;
	}

	/** Keeps the page's links inside the web view and closes the loading dialog. */
	static class LotteryWebViewClient extends WebViewClient {
		final LotteryActivity a;

		LotteryWebViewClient(LotteryActivity a) {
			this.a = a;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link into the same view and returning true keeps navigation inside this
			// screen.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (a.dialog != null && a.dialog.isShowing()) {
				a.dialog.dismiss();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if (a.dialog != null && a.dialog.isShowing()) {
				a.dialog.dismiss();
			}
			// The dialog is closed before the toast appears, so a failed load does not leave the
			// page blocked.
			BeautifulToast.showToast(a, "请检查网络");
		}
	}
}
