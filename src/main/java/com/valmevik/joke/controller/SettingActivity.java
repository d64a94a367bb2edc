/*
 * Lets the user switch comment loading, forward loading, auto forwarding and push, pick one of
 * three text sizes, clear caches, and open feedback, help, about and market rating. Each toggle's
 * listener saves the new value to shared preferences and, except for push, also to AppConfig. The
 * text size buttons save 100, 101 or 102 and swap the size bar's background. After every click,
 * onClick sets resultIntent with a "fontchange" flag when the size differs from the one the screen
 * opened with. Clearing the cache runs on a new thread and reports back through SettingHandler.
 */
package com.valmevik.joke.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.utils.DataCleanManagerUtil;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.io.File;

public class SettingActivity extends BaseActivity {

	private View lv_feedbackView;
	private View lv_aboutUsView;
	private View lv_favourableView;
	private View lv_helpView;
	private View lv_textsizeView;

	private CheckBox forwardCheckBox;

	private CheckBox autoTransmitCheckBox;

	private CheckBox autoLoadCommentCheckBox;

	private CheckBox enablePushCheckBox;

	Button textsize_largeButton, textsize_normalButton, textsize_smallButton,
			cacheClearButton;

	@Override
	public void inflateUiWithDetailInfo() {

	}

	@Override
	public void initUI() {
		super.initUI();

		setHeaderTitle("软件设置");

		lv_feedbackView = (View) findViewById(R.id.lv_feedbackView);
		lv_feedbackView.setOnClickListener(this);
		lv_aboutUsView = (View) findViewById(R.id.lv_aboutUsView);
		lv_aboutUsView.setOnClickListener(this);
		lv_favourableView = (View) findViewById(R.id.lv_favourableView);
		lv_favourableView.setOnClickListener(this);
		lv_helpView = (View) findViewById(R.id.lv_helpView);
		lv_helpView.setOnClickListener(this);

		cacheClearButton = (Button) findViewById(R.id.cacheClearButton);
		cacheClearButton.setOnClickListener(this);

		autoLoadCommentCheckBox = (CheckBox) findViewById(R.id.checkbox_load_comment);
		// Each box is checked before its listener is attached, so setting the starting state here
		// does not trigger a save.
		autoLoadCommentCheckBox.setChecked(AppConfig.AUTO_LOAD_COMMENT);
		autoLoadCommentCheckBox
				.setOnCheckedChangeListener(new AutoLoadCommentListener(this));

		forwardCheckBox = (CheckBox) findViewById(R.id.checkbox_forward);
		enablePushCheckBox = (CheckBox) findViewById(R.id.checkbox_load_push);
		// Push starts from shared preferences, unlike the other boxes, which read AppConfig.
		enablePushCheckBox.setChecked(SharedPreferenceUtils.getEnnablePush(this));
		enablePushCheckBox.setOnCheckedChangeListener(new EnablePushListener(this));
		forwardCheckBox.setChecked(AppConfig.FORWARD_LOAD);
		forwardCheckBox.setOnCheckedChangeListener(new ForwardListener(this));

		autoTransmitCheckBox = (CheckBox) findViewById(R.id.checkbox_transmit_forward);
		autoTransmitCheckBox.setChecked(AppConfig.AUTO_TRANSMIT);
		autoTransmitCheckBox
				.setOnCheckedChangeListener(new AutoTransmitListener(this));

		textsize_largeButton = (Button) findViewById(R.id.textsize_largeButton);
		textsize_largeButton.setOnClickListener(this);

		textsize_normalButton = (Button) findViewById(R.id.textsize_normalButton);
		textsize_normalButton.setOnClickListener(this);

		textsize_smallButton = (Button) findViewById(R.id.textsize_smallButton);
		textsize_smallButton.setOnClickListener(this);

		lv_textsizeView = (View) findViewById(R.id.lv_textsizeView);

		// Size on opening, kept for the comparison in onClick; 100 is small, 101 middle and 102
		// large, and any other value shows the middle background.
		textsize_int = AppConfig.TEXTSIZE;
		switch (textsize_int) {
		case 100:
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getSmallFontSizeBg());

			break;
		case 101:
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getMiddleFontSizeBg());
			break;
		case 102:
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getLargeFontSizeBg());
			break;

		default:
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getMiddleFontSizeBg());
			break;
		}

		// Comes last because setThemeColor uses the views found above.
		setThemeColor();

	}

	int textsize_int;
	/**
	 * Created in onCreate after initUI; CacheClearRunnable posts to it from its worker thread.
	 */
	Handler handler;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {

		case R.id.lv_feedbackView:
			// 友盟反馈界面启动
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.sync();
			agent.startFeedbackActivity();
			break;
		case R.id.lv_helpView:
			navigateToPage(this, "", false, HelpActivity.class);
			break;
		case R.id.lv_aboutUsView:
			navigateToPage(this, "", false, AboutUsActivity.class);
			break;
		case R.id.lv_favourableView:
			try {
				// rateForApp catches its own errors, so the event is logged even when no app
				// handles the market link.
				rateForApp();
				MobclickAgent.onEvent(getApplicationContext(), "007");
			} catch (Throwable e) {
			}
			break;

		case R.id.cacheClearButton:
			// The button stays disabled and relabeled until SettingHandler restores it, so a
			// second clear cannot start while one runs.
			v.setClickable(false);
			((Button) v).setText("清理中...");
			BeautifulToast.showLongToast(this, "正在清理...");

			new Thread(new CacheClearRunnable(this)).start();
			break;

		// Each size button saves its value to preferences and to AppConfig.TEXTSIZE for this run.
		case R.id.textsize_largeButton:
			SharedPreferenceUtils.saveTextSize(getApplicationContext(),
					102);
			AppConfig.TEXTSIZE = 102;
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getLargeFontSizeBg());
			break;

		case R.id.textsize_normalButton:
			SharedPreferenceUtils.saveTextSize(getApplicationContext(),
					101);
			AppConfig.TEXTSIZE = 101;
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getMiddleFontSizeBg());

			break;

		case R.id.textsize_smallButton:
			SharedPreferenceUtils.saveTextSize(getApplicationContext(),
					100);
			lv_textsizeView.setBackgroundResource(ThemeManager
					.getSmallFontSizeBg());
			AppConfig.TEXTSIZE = 100;

			break;

		default:
			break;
		}

		// Runs after every click. Opening at 101 and tapping large gives 102 != 101, so
		// resultIntent carries fontchange true; tapping normal again restores 101, and
		// resultIntent becomes null.
		if (textsize_int != AppConfig.TEXTSIZE) {
			resultIntent = new Intent();
			resultIntent.putExtra("fontchange", true);

			System.out.println(" ================ fontchanged");
		} else {
			System.out.println(" ================ font not changed");
			resultIntent = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cont_setting);
		initUI();
		handler = new SettingHandler(this);
	}

	/**
	 * 去市场评论
	 */
	public void rateForApp() {
		try {
			// Searches the market app for this package; when no app can open the link, the
			// exception is ignored.
			Uri uri = Uri.parse("market://search?q=pname:"
					+ getApplication().getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Throwable t) {

		}
	}

	@Override
	public void setThemeColor() {
		super.setThemeColor();

		lv_aboutUsView.setBackgroundResource(ThemeManager
				.getLongButtonBg(SettingActivity.this));
		lv_favourableView.setBackgroundResource(ThemeManager
				.getLongButtonBg(SettingActivity.this));
		lv_feedbackView.setBackgroundResource(ThemeManager
				.getLongButtonBg(SettingActivity.this));
		lv_helpView.setBackgroundResource(ThemeManager
				.getLongButtonBg(SettingActivity.this));

		findViewById(R.id.ll_autoLoadView).setBackgroundColor(
				ThemeManager.getBackgroundColor(getApplicationContext()));

		findViewById(R.id.fabu_divide_line_1).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.fabu_divider_line_4).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.fabu_divider_line_5).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.fabu_divider_line_last).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.fabu_divide_line_2).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.fabu_divide_line_3).setBackgroundColor(
				ThemeManager.getDividerLineColor(getApplicationContext()));

		autoTransmitCheckBox.setBackgroundResource(ThemeManager
				.getAutoForwardCheckboxBg());
		enablePushCheckBox.setBackgroundResource(ThemeManager
				.getAutoForwardCheckboxBg());

		cacheClearButton.setBackgroundResource(ThemeManager
				.getCacheClearButtonBg());
		
		((TextView) findViewById(R.id.fabu_tv_certification)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.fabu_tv_category)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.fabu_tv_category2)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.fabu_tv_content_rule)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.tv_operationTip)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.tv_operationTip2)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.tv_checkbox_forward)).setTextColor(ThemeManager.getFontColor(this));
		((TextView) findViewById(R.id.tv_checkbox_forward2)).setTextColor(ThemeManager.getFontColor(this));
	}

	/**
	 * Updates AppConfig.AUTO_LOAD_COMMENT for this run and saves the same value to shared
	 * preferences.
	 */
	static class AutoLoadCommentListener implements CompoundButton.OnCheckedChangeListener {
		final SettingActivity a;

		AutoLoadCommentListener(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.AUTO_LOAD_COMMENT = isChecked;
			SharedPreferenceUtils.saveAutoLoadComment(a.getApplicationContext(), isChecked);
		}
	}

	/**
	 * Updates AppConfig.FORWARD_LOAD for this run and saves the same value to shared preferences.
	 */
	static class ForwardListener implements CompoundButton.OnCheckedChangeListener {
		final SettingActivity a;

		ForwardListener(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.FORWARD_LOAD = isChecked;
			SharedPreferenceUtils.saveForwardLoad(a.getApplicationContext(), isChecked);
		}
	}

	/**
	 * Updates AppConfig.AUTO_TRANSMIT for this run and saves the same value to shared preferences.
	 */
	static class AutoTransmitListener implements CompoundButton.OnCheckedChangeListener {
		final SettingActivity a;

		AutoTransmitListener(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppConfig.AUTO_TRANSMIT = isChecked;
			SharedPreferenceUtils.saveAutoTransmit(a.getApplicationContext(), isChecked);
		}
	}

	/**
	 * Only saves to preferences; no AppConfig field changes here.
	 */
	static class EnablePushListener implements CompoundButton.OnCheckedChangeListener {
		final SettingActivity a;

		EnablePushListener(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			SharedPreferenceUtils.saveEnnablePush(a.getApplicationContext(), isChecked);
		}
	}

	/**
	 * Clears the picture caches and the cached lists and sounds on a worker thread, then tells
	 * the screen's handler.
	 */
	static class CacheClearRunnable implements Runnable {
		final SettingActivity a;

		CacheClearRunnable(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void run() {
			try {
				// ImageLoader caches are cleared only if the loader was initialized; otherwise
				// they are left alone.
				if (ImageLoader.getInstance().isInited()) {
					ImageLoader.getInstance().clearMemoryCache();
					ImageLoader.getInstance().clearDiskCache();
				}
				// Removes only the json folder inside the object cache, but the whole audio cache
				// directory.
				File json = new File(AppConfig.OBJECT_CACHE_DIR + "json");
				if (json.exists()) {
					DataCleanManagerUtil.deleteRecursive(json);
				}
				File audio = new File(AppConfig.AUDIO_CACHE_DIR);
				if (audio.exists()) {
					DataCleanManagerUtil.deleteRecursive(audio);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
			// Sent from the worker thread; the handler was created on the main thread in onCreate,
			// so handleMessage can touch the button.
			a.handler.sendEmptyMessage(0);
		}
	}

	/** Puts the clear-cache button back once the clearing is done. */
	static class SettingHandler extends Handler {
		final SettingActivity a;

		SettingHandler(SettingActivity a) {
			this.a = a;
		}

		@Override
		public void handleMessage(Message msg) {
			a.cacheClearButton.setClickable(true);
			a.cacheClearButton.setText("清除缓存");
			BeautifulToast.showToast(a.getApplicationContext(), "清理完成");
		}
	}
}
