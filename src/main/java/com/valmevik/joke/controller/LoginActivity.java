/*
 * Runs the login screen: email login, a registration form swapped into the same container, and
 * login through social platforms. onClick validates the typed fields and starts LoginTask or
 * RegisterTask. Both tasks test the reply with isSuccess in onPostExecute and then either call
 * loginSucceeded or show errorText. A platform button first checks whether that platform is
 * authorised. If it is, the profile is fetched at once with a ThirdInfoListener; otherwise
 * bindPlatform starts authorisation and OauthVerifyListener fetches the profile when it completes.
 * ThirdInfoListener sends the uid, platform type and screen name to
 * DatasourceProvider.userLoginThird, and a reply carrying a token also ends in loginSucceeded.
 */
package com.valmevik.joke.controller;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvibex.joke.bean.NtUser;
import com.valmevik.joke.R;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.entity.BagUser;
import com.valmevik.joke.entity.ExceptionDomain;
import com.valmevik.joke.utils.CommonUtils;
import com.valmevik.joke.utils.SharedPreferenceUtils;
import com.valmevik.joke.utils.StringUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class LoginActivity extends BaseActivity {
	EditText usernameEditText, passwordEditText;
	private Button toregisterButton;
	private Button loginButton;

	/**
	 * Filled from the login fields on each login click, so they hold the values from the most
	 * recent attempt.
	 */
	private String usernameString, passwordString;
	
	LinearLayout containerView;

	// 发表内容对象
	UMSocialService controller;

	View loadView;
	Toast toast;

	
	@Override
	public void inflateUiWithDetailInfo(){
		
	}

	/**
	 * The layout must be set before initUI, because initUI and setThemeColor look up views from
	 * it; running them in the other order would make findViewById return null.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局控件
		setContentView(R.layout.login_page);

		initUI();
		setThemeColor();
	}

	@Override
	public void initUI() {
		super.initUI();
		// The header title is switched between this login title and the registration title by
		// onClick and hideRegisterView.
		setHeaderTitle("用户登录");
		
		usernameEditText = (EditText) findViewById(R.id.usernameEditText);
		// The last saved account is filled in only when no user is logged in, so a logged-in user
		// sees an empty field.
		if(!UserManager.isUserLogined(getApplicationContext())){
			usernameEditText.setText(SharedPreferenceUtils.getLastLoginUserAccount(this));
		}
		
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);

		toregisterButton = (Button) findViewById(R.id.toregisterButton);
		toregisterButton.setOnClickListener(this);

		// 注册页面
		containerView = (LinearLayout) findViewById(R.id.containerView);
		// The login form is a separate child of containerView, which lets it be removed and
		// re-added when the registration form is shown or hidden.
		loginView = (View) findViewById(R.id.loginView);
		loadingView = findViewById(R.id.loadingView);

		
		
		// All five platform buttons share this activity as listener, and onClick tells them apart
		// by view id.
		findViewById(R.id.qq_login_button).setOnClickListener(this);
		findViewById(R.id.qzone_login_button).setOnClickListener(this);

		findViewById(R.id.renren_login_button).setOnClickListener(this);
		findViewById(R.id.sinaweibo_login_button).setOnClickListener(this);
		findViewById(R.id.douban_login_button).setOnClickListener(this);

		// The register background colour is taken from the theme at setup, and setThemeColor does
		// the rest of the theming afterwards.
		findViewById(R.id.registerView).setBackgroundColor(ThemeManager.getBackgroundColor(this));
		loginButton.setBackgroundResource(ThemeManager.getAlertButtonBg(this));
	}

	/**
	 * Authorisation through the Sina single sign-on comes back as an activity result. The
	 * controller is created here with the same key as in bindPlatform in case the activity was
	 * rebuilt before the result arrived.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (controller == null) {
			controller = UMServiceFactory.getUMSocialService("com.umeng.share",
					RequestType.SOCIAL);
		}

		// 获取新浪的SsoHandler处理授权回调
		UMSsoHandler ssoHandler = controller.getConfig().getSinaSsoHandler();
		// The handler is only present after bindPlatform has installed one on this controller, so
		// results for an activity with no authorisation in progress are ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			usernameString = usernameEditText.getText().toString();
			passwordString = passwordEditText.getText().toString();
			// Email format is checked before emptiness, so the empty test below only runs for
			// names that checkEmail accepts, and in practice it guards the password.
			if(!CommonUtils.checkEmail(usernameString)){
				showCommonError("邮箱格式不正确!");
				break;
			}
			if (usernameString.equals("") || passwordString.equals("")) {
				showCommonError("输入不能为空!");
			} else {
				// Arguments are passed in the order LoginTask.doInBackground reads them: email
				// first, then password.
				new LoginTask(this).execute(usernameString, passwordString);
			}
			break;
		case R.id.lv_left_btn:
			// The header's left button first returns from the registration form to login, and it
			// falls back to the base handling only when no registration form is showing.
			if(!hideRegisterView()){
				super.onClick(v);
			}
			break;
		case R.id.toregisterButton:
			// Removing the login form before adding the registration form keeps only one form in
			// containerView at a time; hideRegisterView reverses both steps.
			containerView.removeView(loginView);
			setHeaderTitle("用户注册");
			
			Animation outAnim = AnimationUtils.loadAnimation(this,
					R.anim.login_out);
			loginView.startAnimation(outAnim);
			
			// The registration form is inflated once, on the first switch, and is reused after
			// that. initRegisterView must run right after inflation, because the registration
			// fields and button are bound only there.
			if (registerView == null) {
				registerView = this.getLayoutInflater().inflate(
						R.layout.register_page, null);
				initRegisterView();
			}
			containerView.addView(registerView);
			// Visibility has to be restored here because hideRegisterView sets it to GONE and uses
			// that value as its "form is showing" flag.
			registerView.setVisibility(View.VISIBLE);
			Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.register_in);
			registerView.startAnimation(inAnim);
			break;
		case R.id.qzone_login_button:
			// Every platform case follows the same pattern: an authorised platform goes straight
			// to a profile fetch, and an unauthorised one goes through bindPlatform, whose
			// listener fetches the profile afterwards.
			if (isAuthrizedPlatform(SHARE_MEDIA.QZONE)) {
				// 获取qq平台的用户资料
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.social", RequestType.SOCIAL);
				mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.QZONE, new QzoneInfoListener(this));
			} else {
				bindPlatform(SHARE_MEDIA.QZONE);
			}
			break;
		case R.id.qq_login_button:
			if (isAuthrizedPlatform(SHARE_MEDIA.TENCENT)) {
				// 获取qq平台的用户资料
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.social", RequestType.SOCIAL);
				mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.TENCENT, new TencentInfoListener(this));
			} else {
				bindPlatform(SHARE_MEDIA.TENCENT);
			}
			break;
		case R.id.renren_login_button:
			if (isAuthrizedPlatform(SHARE_MEDIA.RENREN)) {
				// 获取人人平台的用户资料
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.social", RequestType.SOCIAL);
				mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.RENREN, new RenrenInfoListener(this));
			} else {
				bindPlatform(SHARE_MEDIA.RENREN);
			}
			break;
		case R.id.sinaweibo_login_button:
			if (isAuthrizedPlatform(SHARE_MEDIA.SINA)) {
				// 获取新浪平台的用户资料
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.social", RequestType.SOCIAL);
				mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.SINA, new SinaInfoListener(this));
			} else {
				bindPlatform(SHARE_MEDIA.SINA);
			}
			break;
		case R.id.douban_login_button:
			if (isAuthrizedPlatform(SHARE_MEDIA.DOUBAN)) {
				// 获取豆瓣平台的用户资料
				UMSocialService mController = UMServiceFactory
						.getUMSocialService("com.umeng.social", RequestType.SOCIAL);
				mController.getPlatformInfo(getApplicationContext(), SHARE_MEDIA.DOUBAN, new DoubanInfoListener(this));
			} else {
				bindPlatform(SHARE_MEDIA.DOUBAN);
			}
			break;
		// Checks run in order: email format, nickname length 4–24, password length 6–16, then the
		// two passwords matching. The first failure shows its message and stops, so for example a
		// bad email hides a short password.
		case R.id.registerButton:
			nicenameString=nicenameEditText.getText().toString();
			emailString=emailEditText.getText().toString();
			regpasswordString = regpasswordEditText.getText().toString();
			confirmPasswordString = confirmPasswordEditText.getText().toString();
			if(!CommonUtils.checkEmail(emailString)){
				showCommonError("邮箱格式错误!");
				break;
			}
			if(!CommonUtils.checkStr(nicenameString, 4, 24)){
				showCommonError("昵称格式错误：请输入4-24个字符!");
				break;
			}
			if(!CommonUtils.checkStr(regpasswordString,6,16)){
				showCommonError("密码格式错误：请输入6-16个字符!");
				break;
			}
			if(!regpasswordString.equals(confirmPasswordString)){
				showCommonError("两次输入的密码不一致!");
				break;
			}
			// Argument order email, nickname, password matches the indexes
			// RegisterTask.doInBackground reads.
			new RegisterTask(this).execute(emailString,nicenameString,regpasswordString);
			break;
		default:
			break;
		}
	}

	/**
	 * 未授权时发起平台授权
	 */
	private void bindPlatform(SHARE_MEDIA platform) {
		// The controller is created lazily with the same key that onActivityResult uses, so both
		// reach the same SSO configuration.
		if (controller == null) {
			controller = UMServiceFactory.getUMSocialService("com.umeng.share",
					RequestType.SOCIAL);
		}
		// An already authorised platform returns without starting a second authorisation.
		if(UMInfoAgent.isOauthed(this, platform)) return;
		// A new Sina SSO handler is installed before every authorisation; this is the handler
		// onActivityResult later forwards the result to.
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		controller.getConfig().setSinaSsoHandler(sinaSsoHandler);
		controller.doOauthVerify(LoginActivity.this, platform, new OauthVerifyListener(this));
	}

	/**
	 * 判断是否已经授权
	 * */
	private boolean isAuthrizedPlatform(SHARE_MEDIA platform) {
		return UMInfoAgent.isOauthed(this, platform);
	}

	/**
	 * The back key first closes the registration form; super is skipped in that case, so the press
	 * goes no further than swapping back to login.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(hideRegisterView()){
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only when it actually swapped the registration form out. Callers use that to
	 * decide whether to fall back to their normal handling.
	 */
	boolean hideRegisterView() {
		if (registerView != null && registerView.getVisibility() != View.GONE) {
			containerView.removeView(registerView);
			
			// Setting GONE marks the form as hidden, so a second back press returns false and
			// reaches the base handling.
			registerView.setVisibility(View.GONE);	
			setHeaderTitle("用户登录");
			
			Animation outAnim = AnimationUtils.loadAnimation(this, R.anim.register_out);
			registerView.startAnimation(outAnim);
			
			containerView.addView(loginView);
			Animation inAnim = AnimationUtils.loadAnimation(this,
					R.anim.login_in);
			loginView.startAnimation(inAnim);
			return true;
		}
		return false;
	}

	View loginView;
	View registerView;

	EditText nicenameEditText, emailEditText, regpasswordEditText,
			confirmPasswordEditText;
	private Button registerButton;
	private String nicenameString, emailString;
	private String regpasswordString, confirmPasswordString;

	/**
	 * Must be called after registerView is inflated. The lookups go through registerView, not the
	 * activity, because the register layout reuses the id passwordEditText that the login form
	 * also has.
	 */
	public void initRegisterView() {
		nicenameEditText = (EditText) registerView.findViewById(R.id.nicenameEditText);
		regpasswordEditText = (EditText) registerView.findViewById(R.id.passwordEditText);
		confirmPasswordEditText = (EditText) registerView
				.findViewById(R.id.confirmPasswordEditText);
		emailEditText = (EditText) registerView.findViewById(R.id.emailEditText);
		registerButton = (Button) registerView.findViewById(R.id.registerButton);
		registerButton.setOnClickListener(this);

		setRegisterViewColor();
	}

	/**
	 * Applies the current theme to the registration form. It is called from initRegisterView
	 * because this view does not exist when setThemeColor first runs.
	 */
	private void setRegisterViewColor() {
		registerButton.setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
		registerView.findViewById(R.id.registerView).setBackgroundColor(ThemeManager.getBackgroundColor(getApplicationContext()));
	}
	
	@Override
	public void setThemeColor() {
		super.setThemeColor();
		
		((TextView)findViewById(R.id.login_font_2)).setTextColor(ThemeManager.getLoginFontColor(getApplicationContext()));
		((TextView)findViewById(R.id.login_font_4)).setTextColor(ThemeManager.getLoginFontColor(getApplicationContext()));
		
		findViewById(R.id.qzone_login_button).setBackgroundResource(ThemeManager.getOpenLoginButtonBg(getApplicationContext()));
		findViewById(R.id.qq_login_button).setBackgroundResource(ThemeManager.getOpenLoginButtonBg(getApplicationContext()));
		
		findViewById(R.id.renren_login_button).setBackgroundResource(ThemeManager.getOpenLoginButtonBg(getApplicationContext()));
		findViewById(R.id.sinaweibo_login_button).setBackgroundResource(ThemeManager.getOpenLoginButtonBg(getApplicationContext()));
		findViewById(R.id.douban_login_button).setBackgroundResource(ThemeManager.getOpenLoginButtonBg(getApplicationContext()));
	}

	/**
	 * The empty-string concatenation turns a null message into the text "null" instead of passing
	 * null on.
	 */
	public void showCommonError(String string){
		BeautifulToast.showToast(getApplicationContext(), ""+string);
	}
	public void showCommonError(){
		BeautifulToast.showToast(getApplicationContext(), "数据获取失败");
	}

	/**
	 * Keeps the logged-in user (preferences, token, AppConfig.TOKEN) and closes with 10086.
	 */
	void loginSucceeded(NtUser user, String account) {
		UserManager.saveUserInfo(getApplicationContext(), user);
		SharedPreferenceUtils.saveLastLoginUserAccount(getApplicationContext(), account);
		BeautifulToast.showToast(getApplicationContext(), "登录成功");
		setResult(10086);
		closeActivity();
	}

	/**
	 * The message for a failed answer: the text of its error id, else its own message.
	 */
	static String errorText(BagUser r) {
		// Lookup order: the text registered for the error id, then the server's own message, then
		// a generic failure text. For example, an id with no registered text and the message "x"
		// gives "x", and a null reply gives the generic text.
		if (r == null) return "数据获取失败";
		String msg = ExceptionDomain.getInstance().getErrorMessage(r.getError_id());
		if (msg == null) msg = r.getError_msg();
		return msg == null ? "数据获取失败" : msg;
	}

	/**
	 * A "success" status without a user object still counts as failure, so loginSucceeded never
	 * receives a null user from the tasks.
	 */
	static boolean isSuccess(BagUser r) {
		return r != null && "success".equals(r.getStatus()) && r.getUser() != null;
	}

	/** Email login; params: email, password. */
	static class LoginTask extends AsyncTask<String, Void, BagUser> {
		/**
		 * Each task holds its activity directly and calls back into it from onPostExecute.
		 */
		final LoginActivity a;
		String account;

		LoginTask(LoginActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.showOrHideLoading(true);
			a.setLoadingMsg("正在登录...");
		}

		@Override
		protected BagUser doInBackground(String... params) {
			// The account is kept on the task because onPostExecute needs it to save as the last
			// login account.
			account = params[0];
			return DatasourceProvider.userLogin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(BagUser r) {
			a.showOrHideLoading(false);
			if (isSuccess(r)) {
				a.loginSucceeded(r.getUser(), account);
			} else {
				a.showCommonError(errorText(r));
			}
		}
	}

	/** Registration; params: email, nickname, password. Success logs the new user in. */
	static class RegisterTask extends AsyncTask<String, Void, BagUser> {
		final LoginActivity a;
		String account;

		RegisterTask(LoginActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.showOrHideLoading(true);
			a.setLoadingMsg("正在注册...");
		}

		@Override
		protected BagUser doInBackground(String... params) {
			account = params[0];
			// The server creates the account from an NtUser built from the three arguments: email,
			// nickname as username, and password.
			NtUser u = new NtUser();
			u.setEmail(params[0]);
			u.setUsername(params[1]);
			u.setPassword(params[2]);
			return DatasourceProvider.addUser(u);
		}

		@Override
		protected void onPostExecute(BagUser r) {
			a.showOrHideLoading(false);
			if (isSuccess(r)) {
				// A successful registration goes down the same path as login, so the new user is
				// saved and the screen closes.
				a.loginSucceeded(r.getUser(), account);
			} else {
				a.showCommonError(errorText(r));
			}
		}
	}

	/**
	 * Receives a platform's profile and logs in with it through user/thirdLogin.json.
	 */
	static class ThirdInfoListener implements SocializeListeners.UMDataListener {
		final LoginActivity a;
		final SHARE_MEDIA platform;

		ThirdInfoListener(LoginActivity a, SHARE_MEDIA platform) {
			this.a = a;
			this.platform = platform;
		}

		@Override
		public void onStart() {
			a.showOrHideLoading(true);
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			// A non-200 status, a missing map or a missing uid all end the attempt with the same
			// failure message, and the loading view shown in onStart is hidden.
			if (status != 200 || info == null || info.get("uid") == null) {
				a.showOrHideLoading(false);
				a.showCommonError("登录失败");
				return;
			}
			final String uid = String.valueOf(info.get("uid"));
			// The screen name is optional and is passed on as null when the platform does not
			// supply one.
			final String name = info.get("screen_name") == null ? null : String.valueOf(info.get("screen_name"));
			// The server login runs on a separate background task because this callback needs
			// network access.
			new AsyncTask<Void, Void, NtUser>() {
				@Override
				protected NtUser doInBackground(Void... params) {
					return DatasourceProvider.userLoginThird(uid, StringUtils.getTypeforPlatform(platform), name);
				}

				@Override
				protected void onPostExecute(NtUser user) {
					a.showOrHideLoading(false);
					// Success here is judged by a returned token rather than by a status field.
					if (user != null && user.getToken() != null) {
						// No email exists for a platform login, so null is passed as the account
						// to save.
						a.loginSucceeded(user, null);
					} else {
						a.showCommonError("登录失败");
					}
				}
			}.execute();
		}
	}

	/**
	 * Each subclass only fixes the platform, which decides the type sent to the server through
	 * StringUtils.getTypeforPlatform.
	 */
	static class QzoneInfoListener extends ThirdInfoListener {
		QzoneInfoListener(LoginActivity a) {
			super(a, SHARE_MEDIA.QZONE);
		}
	}

	static class TencentInfoListener extends ThirdInfoListener {
		TencentInfoListener(LoginActivity a) {
			super(a, SHARE_MEDIA.TENCENT);
		}
	}

	static class RenrenInfoListener extends ThirdInfoListener {
		RenrenInfoListener(LoginActivity a) {
			super(a, SHARE_MEDIA.RENREN);
		}
	}

	static class SinaInfoListener extends ThirdInfoListener {
		SinaInfoListener(LoginActivity a) {
			super(a, SHARE_MEDIA.SINA);
		}
	}

	static class DoubanInfoListener extends ThirdInfoListener {
		DoubanInfoListener(LoginActivity a) {
			super(a, SHARE_MEDIA.DOUBAN);
		}
	}

	/**
	 * After the platform is authorised, fetches its profile with that platform's listener.
	 */
	static class OauthVerifyListener implements SocializeListeners.UMAuthListener {
		final LoginActivity a;

		OauthVerifyListener(LoginActivity a) {
			this.a = a;
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			// Authorisation counts as successful only if the returned bundle carries a non-empty
			// uid.
			if (value == null || android.text.TextUtils.isEmpty(value.getString("uid"))) {
				a.showCommonError("授权失败");
				return;
			}
			ThirdInfoListener l;
			// QZONE, TENCENT, RENREN and DOUBAN get their own listeners; every other platform,
			// SINA included, falls to the default branch.
			switch (platform) {
			case QZONE:
				l = new QzoneInfoListener(a);
				break;
			case TENCENT:
				l = new TencentInfoListener(a);
				break;
			case RENREN:
				l = new RenrenInfoListener(a);
				break;
			case DOUBAN:
				l = new DoubanInfoListener(a);
				break;
			default:
				l = new SinaInfoListener(a);
				break;
			}
			// The profile is fetched through the service keyed "com.umeng.social", which is the
			// same key onClick uses for platforms that are already authorised.
			UMServiceFactory.getUMSocialService("com.umeng.social", RequestType.SOCIAL)
					.getPlatformInfo(a.getApplicationContext(), platform, l);
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			a.showCommonError("授权失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			a.showCommonError("授权取消");
		}
	}
}
