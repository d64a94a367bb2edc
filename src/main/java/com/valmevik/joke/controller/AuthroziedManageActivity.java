/*
 * Lets the user bind or unbind five social platforms through the social library's OAuth. Each
 * platform button's text and background show whether that platform is authorised; setBindStatus
 * rebuilds them on resume, after an SSO result, after an authorisation answer and after unbinding.
 * Tapping an authorised platform asks for confirmation and then removes its OAuth; tapping an
 * unauthorised one starts authorisation with a Sina SSO handler, whose answer may come back
 * through onActivityResult. A separate button removes every authorised platform after one
 * confirmation.
 */
package com.valmevik.joke.controller;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

public class AuthroziedManageActivity extends BaseActivity {

	Button btn_bind_sina;
	Button btn_bind_qzon;
	Button btn_bind_douban;
	Button btn_bind_renren;
	Button btn_bind_tx;

	TextView tv_sina;
	TextView tv_qqzone;
	TextView tv_renren;
	TextView tv_douban;
	TextView tv_txwebo;

	/**
	 * Created lazily by bindPlatform or onActivityResult, whichever runs first.
	 */
	UMSocialService controller;
	AlertDialog selectAlertDialog;
	View selectDialog;


	@Override
	public void initObj() {
		super.initObj();

	}

	@Override
	public void initUI() {
		super.initUI();
		setHeaderTitle("授权管理");


		btn_bind_sina = (Button) findViewById(R.id.btn_bind_sina);
		btn_bind_tx = (Button) findViewById(R.id.btn_bind_tx);
		btn_bind_qzon = (Button) findViewById(R.id.btn_bind_qzon);
		btn_bind_douban = (Button) findViewById(R.id.btn_bind_douban);
		btn_bind_renren = (Button) findViewById(R.id.btn_bind_renren);
		btn_bind_sina.setOnClickListener(this);
		btn_bind_tx.setOnClickListener(this);
		btn_bind_qzon.setOnClickListener(this);
		btn_bind_douban.setOnClickListener(this);
		btn_bind_renren.setOnClickListener(this);
		// The unbind-all button has no field; only its click and theme background are set.
		findViewById(R.id.btn_bind_all).setOnClickListener(this);

		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_qqzone = (TextView) findViewById(R.id.tv_qqzone);
		tv_renren = (TextView) findViewById(R.id.tv_renren);
		tv_douban = (TextView) findViewById(R.id.tv_douban);
		tv_txwebo = (TextView) findViewById(R.id.tv_txwebo);

		// Platform labels take the theme font color once here; setThemeColor does not touch them.
		tv_sina.setTextColor(ThemeManager.getFontColor(getApplicationContext()));
		tv_qqzone.setTextColor(ThemeManager.getFontColor(getApplicationContext()));
		tv_renren.setTextColor(ThemeManager.getFontColor(getApplicationContext()));
		tv_douban.setTextColor(ThemeManager.getFontColor(getApplicationContext()));
		tv_txwebo.setTextColor(ThemeManager.getFontColor(getApplicationContext()));

	}

	@Override
	public void inflateUiWithDetailInfo() {
	}
	/**
	 * Each platform button follows the same rule: authorised means confirm then unbind, otherwise
	 * start authorisation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_bind_sina:
				if(isAuthrizedPlatform(SHARE_MEDIA.SINA))
				{
					showAlert("操作确认", "确定要解除此平台的绑定信息吗？", new UnbindListener(this, SHARE_MEDIA.SINA),
							new CloseListener(this), "解除", "取消");
				}
				else
				{
					bindPlatform(SHARE_MEDIA.SINA);
				}


				break;
			case R.id.btn_bind_qzon:
				if(isAuthrizedPlatform(SHARE_MEDIA.QZONE))
				{
					showAlert("操作确认", "确定要解除此平台的绑定信息吗？", new UnbindListener(this, SHARE_MEDIA.QZONE),
							new CloseListener(this), "解除", "取消");
				}
				else
				{
					bindPlatform(SHARE_MEDIA.QZONE);
				}


				break;
			case R.id.btn_bind_tx:
				if(isAuthrizedPlatform(SHARE_MEDIA.TENCENT))
				{
					showAlert("操作确认", "确定要解除此平台的绑定信息吗？", new UnbindListener(this, SHARE_MEDIA.TENCENT),
							new CloseListener(this), "解除", "取消");
				}
				else
				{
					bindPlatform(SHARE_MEDIA.TENCENT);
				}


				break;
			case R.id.btn_bind_douban:
				if(isAuthrizedPlatform(SHARE_MEDIA.DOUBAN))
				{
					showAlert("操作确认", "确定要解除此平台的绑定信息吗？", new UnbindListener(this, SHARE_MEDIA.DOUBAN),
							new CloseListener(this), "解除", "取消");
				}
				else
				{
					bindPlatform(SHARE_MEDIA.DOUBAN);
				}


				break;
			case R.id.btn_bind_renren:
				if(isAuthrizedPlatform(SHARE_MEDIA.RENREN))
				{
					showAlert("操作确认", "确定要解除此平台的绑定信息吗？", new UnbindListener(this, SHARE_MEDIA.RENREN),
							new CloseListener(this), "解除", "取消");
				}
				else
				{
					bindPlatform(SHARE_MEDIA.RENREN);
				}


				break;
			// Asks once for all platforms; UnbindAllListener then removes only those that are
			// authorised.
			case R.id.btn_bind_all:

				showAlert("操作确认", "确定要解除所有已经绑定的社交账号的信息吗？", new UnbindAllListener(this),
						new CloseListener(this), "解除", "取消");


				break;

			default:
				break;
		}
		// The superclass click handling runs after every case here, platform buttons included.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authrizion_manage);
		initObj();
		super.initUI();
		initUI();
		inflateUiWithDetailInfo();
		setThemeColor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back always closes this screen and consumes the key, with no result set.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			closeActivity();
			returnValue = true;
		}
		else
		{
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		inflateUiWithDetailInfo();
		// Refreshes the button states each time the screen returns, e.g. after an authorisation
		// page.
		setBindStatus();
	}

	/**
	 * Forwards every result to the Sina SSO handler set by bindPlatform; without such a handler
	 * nothing is done and the buttons are not refreshed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 处理SSO授权回调
		if (controller == null) {
			controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		}
		// 获取新浪SsoHandler
		UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			setBindStatus();
		}
	}

	public void setThemeColor()
	{
		super.setThemeColor();
		findViewById(R.id.btn_bind_all).setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
		findViewById(R.id.content_layout).setBackgroundColor(ThemeManager.getBackgroundColor(getApplicationContext()));
		findViewById(R.id.interval_view_1).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.interval_view).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.interval_view_2).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.interval_view_3).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
	}

	/**
	 * Does nothing for a platform already authorised; otherwise a new Sina SSO handler is set for
	 * whichever platform is chosen before authorisation starts.
	 */
	private void bindPlatform(SHARE_MEDIA platform) {
		if (controller == null) {
			controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		}
		if (!UMInfoAgent.isOauthed(this, platform)) {
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
			controller.getConfig().setSinaSsoHandler(sinaSsoHandler);
			controller.doOauthVerify(this, platform, new BindListener(this));
		}
	}

	/**
	 * Removes the stored OAuth of one platform and redraws the buttons at once.
	 */
	final void unBindPlatform(SHARE_MEDIA platform) {
		UMInfoAgent.removeOauth(getApplicationContext(),platform);
		setBindStatus();
	}


	final boolean isAuthrizedPlatform(SHARE_MEDIA platform) {
		boolean isOauthed = UMInfoAgent.isOauthed(this, platform);
		return isOauthed;
	}


	/**
	 * Needs the buttons from initUI. Authorised shows the unbind text on the save background,
	 * unauthorised the bind text on the editing background.
	 */
	final void setBindStatus(){
		boolean sinaOauth = isAuthrizedPlatform(SHARE_MEDIA.SINA);
		btn_bind_sina.setText(sinaOauth?"解除":"绑定");
		btn_bind_sina.setBackgroundResource(sinaOauth?R.drawable.user_avatar_save_btn_bg:R.drawable.user_avatar_editing_btn_bg);
		boolean qzoneOauth = isAuthrizedPlatform(SHARE_MEDIA.QZONE);
		btn_bind_qzon.setText(qzoneOauth?"解除":"绑定");
		btn_bind_qzon.setBackgroundResource(qzoneOauth?R.drawable.user_avatar_save_btn_bg:R.drawable.user_avatar_editing_btn_bg);
		boolean tencentOauth = isAuthrizedPlatform(SHARE_MEDIA.TENCENT);
		btn_bind_tx.setText(tencentOauth?"解除":"绑定");
		btn_bind_tx.setBackgroundResource(tencentOauth?R.drawable.user_avatar_save_btn_bg:R.drawable.user_avatar_editing_btn_bg);
		boolean doubanOauth = isAuthrizedPlatform(SHARE_MEDIA.DOUBAN);
		btn_bind_douban.setText(doubanOauth?"解除":"绑定");
		btn_bind_douban.setBackgroundResource(doubanOauth?R.drawable.user_avatar_save_btn_bg:R.drawable.user_avatar_editing_btn_bg);
		boolean renrenOauth = isAuthrizedPlatform(SHARE_MEDIA.RENREN);
		btn_bind_renren.setText(renrenOauth?"解除":"绑定");
		btn_bind_renren.setBackgroundResource(renrenOauth?R.drawable.user_avatar_save_btn_bg:R.drawable.user_avatar_editing_btn_bg);

	}

	public void showCommonError(String errorInfo){
		BeautifulToast.showToast(getApplicationContext(), ""+errorInfo);
	}
	public void showCommonError(){
		BeautifulToast.showToast(getApplicationContext(), "数据获取失败");
	}

	/**
	 * The same five platforms as the buttons; UnbindAllListener walks this list.
	 */
	static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE,
			SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.RENREN};

	/** Confirm button of the unbind dialog: closes it and unbinds the platform. */
	static class UnbindListener implements View.OnClickListener {
		final AuthroziedManageActivity a;
		final SHARE_MEDIA platform;

		UnbindListener(AuthroziedManageActivity a, SHARE_MEDIA platform) {
			this.a = a;
			this.platform = platform;
		}

		@Override
		public void onClick(View v) {
			// Closes the dialog first, then unbinds, then shows the result.
			a.disMissDialog();
			a.unBindPlatform(platform);
			a.showCommonError("解除成功");
		}
	}

	/** Cancel button of a confirm dialog: only closes it. */
	static class CloseListener implements View.OnClickListener {
		final AuthroziedManageActivity a;

		CloseListener(AuthroziedManageActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.disMissDialog();
		}
	}

	/** Confirm button of the unbind-all dialog. */
	static class UnbindAllListener implements View.OnClickListener {
		final AuthroziedManageActivity a;

		UnbindAllListener(AuthroziedManageActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.disMissDialog();
			// Only authorised platforms are removed, and the buttons are redrawn once after the
			// loop.
			for (SHARE_MEDIA platform : PLATFORMS) {
				if (a.isAuthrizedPlatform(platform)) {
					UMInfoAgent.removeOauth(a.getApplicationContext(), platform);
				}
			}
			a.setBindStatus();
			a.showCommonError("已解除所有绑定");
		}
	}

	/** Answers of the platform authorisation started by bindPlatform. */
	static class BindListener implements SocializeListeners.UMAuthListener {
		final AuthroziedManageActivity a;

		BindListener(AuthroziedManageActivity a) {
			this.a = a;
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Success is reported only when the answer holds a non-empty uid; either way the
			// buttons are redrawn.
			if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
				a.showCommonError("绑定成功");
			} else {
				a.showCommonError("绑定失败");
			}
			a.setBindStatus();
		}

		/**
		 * Error and cancel show a message but leave the buttons as they are.
		 */
		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			a.showCommonError("绑定失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			a.showCommonError("取消绑定");
		}
	}
}
