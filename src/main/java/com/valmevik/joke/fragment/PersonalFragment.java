/*
 * Builds the personal profile screen. onCreate captures the host activity and the version text.
 * onActivityCreated runs setView to look up views, register click listeners and apply theme
 * colors, then runs initObj to fill the profile. onResume redraws the profile each time the screen
 * returns. Each redraw reloads the saved user into the application-wide user field and shows
 * either that user's name, points, signature and avatar or a logged-out placeholder. Clicks are
 * routed by view id to other screens through the hosting BaseActivity, and certain activity result
 * codes reload or clear the user.
 */
package com.valmevik.joke.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.controller.AccountActivity;
import com.valmevik.joke.controller.AuthroziedManageActivity;
import com.valmevik.joke.controller.BaseActivity;
import com.valmevik.joke.controller.IActivity;
import com.valmevik.joke.controller.LoginActivity;
import com.valmevik.joke.controller.LotteryActivity;
import com.valmevik.joke.controller.MainActivity;
import com.valmevik.joke.controller.MyCommentActivity;
import com.valmevik.joke.controller.MyFavoriteActivity;
import com.valmevik.joke.controller.MyPostActivity;
import com.valmevik.joke.controller.OfflineActivity;
import com.valmevik.joke.controller.ReviewActivity;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.core.UserManager;
import com.jalvibex.joke.bean.NtUser;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;

public class PersonalFragment extends Fragment implements View.OnClickListener {

	/**
	 * Version text copied from AppConfig in onCreate and shown by setView.
	 */
	private String appVersion;

	private TextView currentversion;

	private View rightBtnView, writeView, reviewView, favoriteView,
			commentView, contributeView, appVersionView, switchView, lotteryView, messageView, offlineView;

	private TextView loginButton, nicenameTextView, pointsTextView,
			signatureTextView;

	private ImageView avatarImageView, iv_edit;

	View ll_edit;

	/**
	 * Host activity captured in onCreate, so it is null before then; used for login checks,
	 * resources and theme colors.
	 */
	private Activity mActivity;

	/**
	 * Re-reads the saved user into the shared application field before drawing, so every redraw
	 * reflects the persisted login state. With a user, the name and points are set only when
	 * present; otherwise the previous text stays. The logged-out branch uses the view fields
	 * without null checks, so setView must have run first.
	 */
	public void inflateUiWithDetailInfo() {
		WowoApplication.getInstance().user = UserManager
				.getSavedUser(getActivity().getApplicationContext());
		NtUser user = WowoApplication.getInstance().user;
		if (user != null) {
			// The view fields stay null until setView assigns them, hence these checks.
			if (loginButton != null)
				loginButton.setVisibility(View.GONE);
			if (iv_edit != null)
				iv_edit.setVisibility(View.VISIBLE);
			// A null or empty name keeps whatever the nickname view already shows.
			if (user.getUsername() != null && !user.getUsername().equals("")) {
				nicenameTextView.setText(user.getUsername());
			}
			if (user.getPoints() != null) {
				pointsTextView.setText("积分：" + user.getPoints());
			}
			// A missing signature clears the field rather than keeping the old text.
			signatureTextView.setText(user.getSignature() == null ? ""
					: user.getSignature());
			try {
				// A locally cached avatar file takes priority over the user's avatar field.
				File imageFile = new File(AppConfig.OBJECT_CACHE_DIR
						+ "avatar.jpg");
				if (imageFile.exists()) {
					avatarImageView.setImageBitmap(BitmapFactory
							.decodeFile(AppConfig.OBJECT_CACHE_DIR
									+ "avatar.jpg"));
				} else if (user.getAvatar() != null && !user.getAvatar().equals("")) {
					// The avatar field holds comma-separated entries and only the second is used:
					// "a,b" yields url "b", while a single entry "a" leaves url null.
					String[] avatars = user.getAvatar().split(",");
					String url = null;
					
					if (avatars != null && avatars.length > 1) {
						url = avatars[1];
					}
					
					// Relative paths get a fixed host prefix; a value starting with http is kept
					// as is.
					if (url != null && !url.startsWith("http")) {
						url = "http://jokeapp.example/" + url;
					}

					// Loads asynchronously with the shared avatar display options and listener
					// from IActivity.
					ImageLoader.getInstance()
					.displayImage(url, avatarImageView, IActivity.avatarOptions, IActivity.listener);
				} else {
					avatarImageView.setImageDrawable(getResources().getDrawable(
							R.drawable.avatar_default));
				}
			} catch (Throwable e) {
				// 显示为默认头像
				System.gc();
				System.gc();
				System.gc();
				// Because Throwable is caught, any failure, including an out-of-memory error while
				// decoding the bitmap, falls back to the default avatar.
				avatarImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.avatar_default));
			}
		} else {
			// Logged-out state: show the login button, hide the edit icon and reset every profile
			// field to a placeholder.
			loginButton.setVisibility(View.VISIBLE);
			iv_edit.setVisibility(View.GONE);
			nicenameTextView.setText("未登录");
			pointsTextView.setText("积分：0");
			signatureTextView.setText("写些什么...");
			avatarImageView.setImageDrawable(mActivity.getApplicationContext()
					.getResources().getDrawable(R.drawable.avatar_default));
		}
	}

	/**
	 * 初始化变量
	 */
	public void initObj() {
		// Only a logged-in user gets the full profile fill here; otherwise just the button
		// visibility is set and the text views keep their current content.
		if (UserManager.isUserLogined(mActivity)) {
			inflateUiWithDetailInfo();
		}else{
			if (loginButton != null)
				loginButton.setVisibility(View.VISIBLE);
			if (iv_edit != null)
				iv_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * Navigation happens only inside a BaseActivity host; in any other host the call does nothing.
	 * The data is passed through with the flag false.
	 */
	public void navigateToPage(Serializable data, Class<? extends Activity> cls) {
		if (getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).navigateToPage(getActivity(), data, false,
					cls);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view hierarchy exists by now. setView must come before initObj because initObj reads
		// the view fields that setView assigns.
		super.onActivityCreated(savedInstanceState);
		setView();
		initObj();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code, not the request code. 10086 redraws only when a user is
		// set, 10089 clears the user in memory and storage and then redraws, and 10088 just
		// redraws.
		switch (resultCode) {
		case 10086:
			NtUser user = WowoApplication.getInstance().user;
			if (user != null) {
				loginButton.setVisibility(View.GONE);
				iv_edit.setVisibility(View.VISIBLE);
				inflateUiWithDetailInfo();
			}
			break;
		case 10089:
			// The redraw that follows reads the saved user again, so it shows the logged-out state
			// only if exitLogin removed the stored user.
			user = null;
			WowoApplication.getInstance().user = user;
			UserManager.exitLogin(mActivity.getApplicationContext());
			inflateUiWithDetailInfo();
			break;
		case 10088:
			inflateUiWithDetailInfo();
			break;

		default:
			break;

		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. The review, contribution, comment and favorite
		// entries first check login and send logged-out users to LoginActivity instead. Views
		// registered in setView but not listed here, such as msgBtn, reach the default case and do
		// nothing.
		switch (v.getId()) {
		case R.id.loginButton:
			navigateToPage("", LoginActivity.class);
			break;
		case R.id.UserlayoutLogin:
			if (!UserManager.isUserLogined(mActivity)) {
				navigateToPage("", LoginActivity.class);
			} else {
				navigateToPage("", AccountActivity.class);
			}
			break;
		case R.id.EditProfil:
			navigateToPage("", AccountActivity.class);
			break;
		case R.id.nightModeBtn:
			try {
				// Toggles the global theme, recolors this fragment and then the host, and the cast
				// requires the host to be MainActivity. Any exception skips the remaining steps.
				ThemeManager.switchMode();
				setThemeColor();
				((MainActivity)getActivity()).setThemeColor();
				// The analytics event is recorded only when the switch leads into night mode.
				if (!ThemeManager.isDay())
					MobclickAgent.onEvent(getActivity(),"001");
			} catch (Exception e) {
				System.gc();
				System.gc();
			}
			
			break;
		case R.id.cacheBtn:
			((MainActivity)getActivity()).writePost(true);
			break;
		case R.id.reviewBtn:
			if(!UserManager.isUserLogined(mActivity)){
				navigateToPage("", LoginActivity.class);
			}else{
				navigateToPage("", ReviewActivity.class);
			}
			break;
		case R.id.myContributeBtn:
			if(!UserManager.isUserLogined(mActivity)){
				navigateToPage("", LoginActivity.class);
			}else{
				navigateToPage("", MyPostActivity.class);
			}
			break;
		case R.id.myCommentBtn:
			if(!UserManager.isUserLogined(mActivity)){
				navigateToPage("", LoginActivity.class);
			}else{
				navigateToPage("", MyCommentActivity.class);
			}
			
			break;
		case R.id.myFavoriteBtn:
			if(!UserManager.isUserLogined(mActivity)){
				navigateToPage("", LoginActivity.class);
			}else{
				navigateToPage("", MyFavoriteActivity.class);
			}
			
			break;
		case R.id.appUpdateBtn:
			((MainActivity)getActivity()).showAppVersion();
			break;
		case R.id.lottery:
			navigateToPage("", LotteryActivity.class);	
			break;
		case R.id.unsubscribe:
			navigateToPage("", AuthroziedManageActivity.class);
			break;
		case R.id.offline:
			navigateToPage("", OfflineActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment is attached when onCreate runs, so the host is captured here for later use.
		mActivity = getActivity();

		appVersion = AppConfig.version;

		System.out.println("AppsFragment :: onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.personal, container, false);

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Redraws on every resume, so changes made on the login or account screens appear on
		// return.
		inflateUiWithDetailInfo();
	}

	/**
	 * Reapplies the backgrounds, day/night icon, mode label and text colors for the current
	 * ThemeManager mode. Some views are looked up by raw numeric ids rather than R constants. Any
	 * exception, such as a null getView before the view exists or a failed cast, skips the
	 * remaining views and only clears the image memory cache.
	 */
	public void setThemeColor() {
		try {
			// The image memory cache is cleared before recoloring, so cached images are reloaded
			// afterwards.
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			getView().findViewById(R.id.UserlayoutLogin).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.myPrizeBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.unsubscribe).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.offline).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.cacheBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.reviewBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.myContributeBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.myCommentBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.myFavoriteBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.nightModeBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			getView().findViewById(R.id.appUpdateBtn).setBackgroundResource(
					ThemeManager.getLongButtonBg(getActivity()));
			((ImageView) getView().findViewById(R.id.nightModeBtn).findViewById(
					R.id.iv_dayNight)).setImageResource(ThemeManager
					.getDayNightIcon());
			((TextView) getView().findViewById(R.id.dayNight))
					.setText(ThemeManager.isDay ? "夜晚模式" : "白天模式");
			
			// The three divider lines take the current mode's divider color.
			getView().findViewById(R.id.partitionLineTop).setBackgroundColor(ThemeManager.getDividerLineColor(getActivity()));
			getView().findViewById(R.id.partitionLineMid).setBackgroundColor(ThemeManager.getDividerLineColor(getActivity()));
			getView().findViewById(R.id.partitionLineBottom).setBackgroundColor(ThemeManager.getDividerLineColor(getActivity()));
			
			((TextView) getView().findViewById(R.id.nickName)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034323)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034339)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(R.id.credit)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(R.id.tv_sign)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(R.id.dayNight)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034319)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034325)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034326)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034328)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034330)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034336)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034334)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034332)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(2131034320)).setTextColor(ThemeManager.getFontColor(mActivity));
			((TextView) getView().findViewById(R.id.currentversion)).setTextColor(ThemeManager.getFontColor(mActivity));
		} catch (Exception e) {
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
		}
		
		System.gc();
	}

	/**
	 * Must run after onCreateView, since every lookup goes through getView. It assigns the view
	 * fields that the other methods read and registers this fragment as the click listener.
	 */
	public void setView() {
		offlineView = getView().findViewById(R.id.offline);
		offlineView.setOnClickListener(this);
		getView().findViewById(R.id.unsubscribe).setOnClickListener(this);
		getView().findViewById(R.id.offline).setOnClickListener(this);

		writeView = getView().findViewById(R.id.cacheBtn);
		writeView.setOnClickListener(this);
		reviewView = getView().findViewById(R.id.reviewBtn);
		reviewView.setOnClickListener(this);
		getView().findViewById(R.id.nightModeBtn).setOnClickListener(this);
		contributeView = getView().findViewById(R.id.myContributeBtn);
		contributeView.setOnClickListener(this);
		commentView = getView().findViewById(R.id.myCommentBtn);
		commentView.setOnClickListener(this);
		favoriteView = getView().findViewById(R.id.myFavoriteBtn);
		favoriteView.setOnClickListener(this);
		appVersionView = getView().findViewById(R.id.appUpdateBtn);
		appVersionView.setOnClickListener(this);

		messageView = getView().findViewById(R.id.msgBtn);
		messageView.setOnClickListener(this);

		iv_edit = (ImageView) getView().findViewById(R.id.EditProfil);
		iv_edit.setOnClickListener(this);

		loginButton = (TextView) getView().findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		nicenameTextView = (TextView) getView().findViewById(R.id.nickName);
		pointsTextView = (TextView) getView().findViewById(R.id.credit);

		currentversion = (TextView) getView().findViewById(R.id.currentversion);
		signatureTextView = (TextView) getView().findViewById(R.id.tv_sign);
		avatarImageView = (ImageView) getView().findViewById(R.id.imgAvator);
		ll_edit = getView().findViewById(R.id.UserlayoutLogin);
		ll_edit.setOnClickListener(this);
		// appVersion was set in onCreate, which runs before this method.
		currentversion.setText("当前版本：" + appVersion);

		String market = AppConfig.market;
		// The lottery entry is shown only when the remote markets parameter contains this build's
		// market string. contains is a substring test, so a market name inside a longer one also
		// matches; otherwise the entry keeps its layout visibility and gets no listener.
		if (MobclickAgent.getConfigParams(getActivity(), "markets").contains(
				market)) {
			lotteryView = getView().findViewById(R.id.lottery);
			lotteryView.setVisibility(View.VISIBLE);
			lotteryView.setOnClickListener(this);
		}

		// Theme colors are applied once every view is found and its listener attached.
		setThemeColor();
	}
}
