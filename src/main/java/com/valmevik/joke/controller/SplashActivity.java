/*
 * Shows the splash layout and loads the saved user so the token is set before the main screen.
 * After a fixed delay it replaces itself with the main screen.
 */
package com.valmevik.joke.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;

/**
 * Splash of the older version, opened from a push notification with the post id as int "xdata".
 * It loads the saved user, then opens the main screen, passing "xdata" on.
 */
public class SplashActivity extends Activity {

	/**
	 * Delay in milliseconds before the main screen opens.
	 */
	static final int SPLASH_TIME = 1500;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		WowoApplication.getInstance().loadUser();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				int xdata = getIntent().getIntExtra("xdata", 0);
				if (xdata != 0) {
					// Boxed because MainActivity reads the extra as a Serializable and accepts
					// only an Integer; 0 means none and is not passed on.
					intent.putExtra("xdata", Integer.valueOf(xdata));
				}
				startActivity(intent);
				finish();
			}
		}, SPLASH_TIME);
	}
}
