/*
 * Shows the logged-in user's name, signature and avatar, and lets the user edit and save them. The
 * screen starts read-only; the confirm button switches it to edit mode, and a second press sends
 * only the changed fields through SaveProfileTask. A new avatar comes from the gallery or the
 * camera, then goes through CropImageActivity, and the decoded crop waits in tempAvatarBitmap
 * until saved. onActivityResult sets fromActivityResult so the next onResume keeps the edit state
 * instead of reloading it. On leaving, result 10088 tells the caller a save succeeded, and 10089
 * tells it the user logged out.
 */
package com.valmevik.joke.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.core.UserManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.entity.BagUser;
import com.valmevik.joke.entity.ExceptionDomain;
import com.valmevik.joke.utils.FileUtils;
import com.jalvibex.joke.bean.NtUser;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AccountActivity extends BaseActivity {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: gallery (5)
	 * or camera (6) each lead to the crop screen (7).
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private static final int FLAG_MODIFY_FINISH = 7;
	View selectDialog;
	AlertDialog selectAlertDialog;
	Button picButton;
	Button captureButton;
	Button cancelDialogButton;
	EditText usernameEditText;
	EditText signatureEditText;
	ImageView avatarImageView;
	Button cancelButton;
	Button confirmButton;
	ImageView avatarEditView;
	TextView tipsTextView;
	Toast toast;
	Button exitButton;

	/**
	 * Set only after a successful save; back then returns result 10088 instead of the superclass
	 * handling.
	 */
	boolean forceRefresh = false;


	public static final String IMAGE_PATH = "wowojoke";
	/**
	 * External-storage paths; FILE_PIC_SCREENSHOT is the folder the camera writes its capture
	 * into.
	 */
	public static final File FILE_SDCARD = Environment.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL, "images/screenshots");
	/**
	 * Static and shared with CameraCaptureListener: it names the capture file as
	 * "<currentTimeMillis>.jpg", and the camera branch of onActivityResult rebuilds the same path
	 * from it.
	 */
	static String localTempImageFileName = "";
	UMSocialService controller;
	/**
	 * The decoded crop result not yet saved; null means no new avatar. inflateUiWithDetailInfo
	 * clears it, so a read-only refresh drops it.
	 */
	Bitmap tempAvatarBitmap;

	/**
	 * Filled on save; null means the field equals the stored value and is sent as null to mean
	 * unchanged.
	 */
	String usernameString;
	String signatureString;

	/**
	 * Read by onResume to choose between restoring edit mode and refreshing read-only;
	 * enterEditMode, cancel and a successful save reset it.
	 */
	boolean fromActivityResult = false;


	/**
	 * Always leaves the screen in read-only mode and drops any pending avatar; onResume calls
	 * this unless fromActivityResult is set, so edits survive only a return with a result.
	 */
	@Override
	public void inflateUiWithDetailInfo() {
		// With no logged-in user nothing is filled and the edit state is left as it is.
		if(WowoApplication.getInstance().user!=null)
		{
			NtUser user = WowoApplication.getInstance().user;
			if(user.getUsername()==null||user.getUsername().equals(""))
			{
				// The placeholder is set as the field's real text, not as a hint.
				usernameEditText.setText("请输入昵称");
			}
			else
			{
				usernameEditText.setText(user.getUsername());
			}
			signatureEditText.setText(user.getSignature()==null?"":user.getSignature());
			try
			{
				// A local avatar.jpg in the object cache takes precedence over the avatar stored
				// on the user.
				File localAvatarFile = new File(AppConfig.OBJECT_CACHE_DIR+"avatar.jpg");
				if(localAvatarFile.exists())
				{
					Bitmap bm = BitmapFactory.decodeFile(AppConfig.OBJECT_CACHE_DIR+"avatar.jpg");
					avatarImageView.setImageBitmap(bm);
				}
				else
				{
					if(user.getAvatar()==null||user.getAvatar().equals(""))
					{
						avatarImageView.setImageDrawable(getResources().getDrawable(R.drawable.head));
					}
					else
					{
						// The avatar value is comma-separated and only the second element is used,
						// e.g. "x,img/1.jpg" gives "img/1.jpg", which is then prefixed with the
						// image host. With one element urlString stays null and is passed to
						// displayImage as null.
						String[] urlSplit = user.getAvatar().split(",");
						String urlString = null;
						if(urlSplit!=null&&urlSplit.length>1){
							urlString = urlSplit[1];
						}
						if(urlString!=null&&!urlString.startsWith("http")){
							urlString = "http://images.example/"+urlString;
						}
						ImageLoader.getInstance().displayImage(urlString, avatarImageView, avatarOptions, listener);
					}
				}

			}
			catch(Throwable e)
			{
				System.gc();
				System.gc();
				System.gc();
				avatarImageView.setImageDrawable(getResources().getDrawable(R.drawable.head));
			}

			// Read-only state: fields and avatar are locked, cancel is hidden and the confirm
			// button reads as edit.
			usernameEditText.setEnabled(false);
			signatureEditText.setEnabled(false);

			avatarImageView.setClickable(false);
			avatarEditView.setVisibility(View.GONE);

			cancelButton.setVisibility(View.GONE);

			confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_avatar_editing_btn_bg));
			confirmButton.setText("编辑");

			tempAvatarBitmap = null;
		}
	}


	@Override
	public void initObj() {
		super.initObj();



	}

	@Override
	public void initUI() {
		super.initUI();

		setHeaderTitle("账号管理");
		usernameEditText  = (EditText) findViewById(R.id.username_tv);
		signatureEditText  = (EditText) findViewById(R.id.signature_tv);
		avatarImageView = (ImageView) findViewById(R.id.avatar_iv);
		avatarImageView.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.cancel_modify_btn);
		cancelButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.confirm_modify_btn);
		confirmButton.setVisibility(View.VISIBLE);
		confirmButton.setOnClickListener(this);

		avatarEditView = (ImageView) findViewById(R.id.user_avatar_edit);
		tipsTextView = (TextView) findViewById(R.id.tips_tv);

		exitButton = (Button) findViewById(R.id.exit_button);
		exitButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Header left button: after a successful save it ends with 10088 so the caller can
			// reload; otherwise the superclass click handling runs.
			case R.id.lv_left_btn:
				if(forceRefresh)
				{
					setResult(10088);
					closeActivity();

				}
				else
				{
					super.onClick(v);
				}


				break;

			case R.id.confirm_modify_btn:
				// The cancel button's visibility acts as the mode flag: GONE means read-only, so
				// the first press only enters edit mode.
				if(cancelButton.getVisibility()==View.GONE)
				{
					enterEditMode();
				}
				else
				{
					usernameString = usernameEditText.getText().toString();
					signatureString = signatureEditText.getText().toString();
					if(WowoApplication.getInstance().user!=null)
					{
						// A name or signature equal to the stored one is set to null so it counts as
						// unchanged; the field shows a missing signature as "".
						if(usernameString!=null&&usernameString.equals(WowoApplication.getInstance().user.getUsername())){
							usernameString = null;
						}
						if(signatureString!=null&&signatureString.equals(WowoApplication.getInstance().user.getSignature()==null?"":WowoApplication.getInstance().user.getSignature())){
							signatureString = null;
						}
					}
					// Nothing changed (both texts equal the stored ones and no new avatar), so no
					// request is sent.
					if(usernameString ==null&&signatureString==null&&tempAvatarBitmap==null){
						break;
					}
					// The task reads usernameString and signatureString from this activity in the
					// background, so they must be set before execute.
					new SaveProfileTask(this).execute();
				}

				break;
			case R.id.cancel_modify_btn:
				// Cancel deletes the cached avatar.jpg, then reloads the stored values read-only,
				// which also drops the pending bitmap.
				removeLocalAvatar();
				fromActivityResult = false;
				inflateUiWithDetailInfo();
				break;
			case R.id.avatar_iv:
				selectNotice();
				break;
			case R.id.exit_button:
				// 10089 tells the caller the user logged out; it is set before closing.
				setResult(10089);
				UserManager.exitLogin(this);
				closeActivity();
				break;
		}
	}

	/**
	 * Unlocks the fields and the avatar click, and resets fromActivityResult so a restored edit
	 * mode holds for one resume only.
	 */
	private void enterEditMode() {
		cancelButton.setVisibility(View.VISIBLE);
		usernameEditText.setEnabled(true);
		signatureEditText.setEnabled(true);
		confirmButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.user_avatar_save_btn_bg));
		confirmButton.setText("保存");

		avatarImageView.setClickable(true);
		avatarEditView.setVisibility(View.VISIBLE);
		fromActivityResult = false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initUI looks up views, and initUI must run before
		// inflateUiWithDetailInfo uses them; onResume then fills the screen again.
		setContentView(R.layout.account);
		initObj();
		initUI();
		inflateUiWithDetailInfo();
		setThemeColor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Back after a successful save returns 10088 and consumes the key; any other key goes to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK&&forceRefresh)
		{
			setResult(10088);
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
		// Back from the picker, camera or crop screen (onActivityResult runs before onResume) the
		// edits and the pending avatar are kept and edit mode is restored; otherwise the screen is
		// refreshed in read-only mode.
		if(fromActivityResult)
		{
			enterEditMode();
		}
		else
		{
			inflateUiWithDetailInfo();
		}
	}

	/**
	 * Builds the picture-source dialog and its view once and reuses them on later taps. The view
	 * is set after show, then the window is stretched to fill the screen.
	 */
	protected void selectNotice() {

		if(selectDialog==null)
		{

			selectDialog = getLayoutInflater().inflate(R.layout.choose_lightpic_dialog, null);
			picButton = (Button) selectDialog.findViewById(R.id.dialog_btn_share);
			picButton.setOnClickListener(new GalleryPickListener(this));
			captureButton = (Button) selectDialog.findViewById(R.id.dialog_btn_capture);
			captureButton.setOnClickListener(new CameraCaptureListener(this));
			cancelDialogButton = (Button) selectDialog.findViewById(R.id.dialog_btn_cancel);
			cancelDialogButton.setOnClickListener(new DialogCancelListener(this));
		}
		if(selectAlertDialog == null)
		{
			selectAlertDialog = (new AlertDialog.Builder(AccountActivity.this)).create();
		}
		selectAlertDialog.show();
		selectAlertDialog.setContentView(selectDialog);
		selectDialog.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_translate));
		selectAlertDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set for every result, cancelled ones included, so the following onResume keeps the edit
		// state and pending avatar.
		fromActivityResult = true;
		if (requestCode == FLAG_CHOOSE_IMG &&  resultCode == Activity.RESULT_OK) {
			if(data!=null)
			{
				Uri selectedImage = data.getData();
				String pathTrue = null;
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; one without is used by its path directly.
				if (!TextUtils.isEmpty(selectedImage.getAuthority())) {
					Cursor cursor = getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (null== cursor){
						// A null cursor returns early, which also skips the SSO callback below.
						return;
					}
					// If no row or no DATA column is found, pathTrue stays null and the crop
					// screen still starts with a null path.
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0)
						pathTrue = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					cursor.close();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path",  pathTrue);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				} else {
					pathTrue = selectedImage.getPath();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", pathTrue);
					startActivityForResult(intent, FLAG_MODIFY_FINISH);
				}
			}
		}
		else if(requestCode == FLAG_CHOOSE_PHONE && resultCode == Activity.RESULT_OK){
			// The camera returns no data here; the capture file is found again from the static
			// name set before launching.
			File fileTemp = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);

			String path = fileTemp.getAbsolutePath();
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, FLAG_MODIFY_FINISH);
		}
		else if(requestCode == FLAG_MODIFY_FINISH && resultCode == Activity.RESULT_OK){
			if(data!=null)
			{
				String pathTemp = data.getStringExtra("path");

				String s1 = "截取到的图片路径是 = " + pathTemp;
				// The crop output is only shown now; it is uploaded when the user saves.
				tempAvatarBitmap = BitmapFactory.decodeFile(pathTemp);
				avatarImageView.setImageBitmap(tempAvatarBitmap);
			}

		}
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
		findViewById(R.id.header).setBackgroundColor(ThemeManager.getBackgroundColor(getApplicationContext()));
		findViewById(R.id.interval_view_1).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
		findViewById(R.id.interval_view).setBackgroundColor(ThemeManager.getDividerLineColor(getApplicationContext()));
		exitButton.setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
	}

	private void bindPlatform(SHARE_MEDIA platform) {
		if (controller == null) {
			controller = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		}
		if (!UMInfoAgent.isOauthed(this, platform)) {
			SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
			controller.getConfig().setSinaSsoHandler(sinaSsoHandler);
			controller.doOauthVerify(this, platform, new AuthListener(this));
		}
	}

	private boolean isAuthrizedPlatform(SHARE_MEDIA platform) {
		boolean isOauthed = UMInfoAgent.isOauthed(this, platform);
		return isOauthed;
	}


	private void setBindStatus(){

	}

	/**
	 * String concatenation turns a null message into the text "null".
	 */
	public void showCommonError(String errorInfo){
		BeautifulToast.showToast(getApplicationContext(), ""+errorInfo);
	}
	public void showCommonError(){
		BeautifulToast.showToast(getApplicationContext(), "数据获取失败");
	}


	/**
	 * Deletes the cached avatar.jpg that inflateUiWithDetailInfo and SaveProfileTask would
	 * otherwise use.
	 */
	private void removeLocalAvatar()
	{
		File localAvatarFile = new File(AppConfig.OBJECT_CACHE_DIR+"avatar.jpg");
		if (localAvatarFile.exists())
		{
			localAvatarFile.delete();
		}
	}

	/** Answers of the platform authorisation started by bindPlatform. */
	static class AuthListener implements SocializeListeners.UMAuthListener {
		final AccountActivity a;

		AuthListener(AccountActivity a) {
			this.a = a;
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			a.showCommonError("授权成功");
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

	/** Picks the new avatar from the gallery. */
	static class GalleryPickListener implements View.OnClickListener {
		final AccountActivity a;

		GalleryPickListener(AccountActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the picker starts, so it is gone on return.
			a.selectAlertDialog.dismiss();
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			a.startActivityForResult(i, FLAG_CHOOSE_IMG);
		}
	}

	/** Takes the new avatar with the camera, into FILE_PIC_SCREENSHOT. */
	static class CameraCaptureListener implements View.OnClickListener {
		final AccountActivity a;

		CameraCaptureListener(AccountActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.selectAlertDialog.dismiss();
			// The capture is written to external storage, so a missing card stops here with a
			// hint.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				a.showCommonError("请插入存储卡！");
				return;
			}
			// A new file name is chosen for each capture; onActivityResult rebuilds the path from
			// it.
			localTempImageFileName = System.currentTimeMillis() + ".jpg";
			// Creates the folder so the camera app can write the output file into it.
			FILE_PIC_SCREENSHOT.mkdirs();
			Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PIC_SCREENSHOT, localTempImageFileName)));
			// Starting the camera is guarded, since no app may handle the capture intent.
			try {
				a.startActivityForResult(i, FLAG_CHOOSE_PHONE);
			} catch (Exception e) {
				a.showCommonError("无法打开相机");
			}
		}
	}

	/** Closes the picture source dialog. */
	static class DialogCancelListener implements View.OnClickListener {
		final AccountActivity a;

		DialogCancelListener(AccountActivity a) {
			this.a = a;
		}

		@Override
		public void onClick(View v) {
			a.selectAlertDialog.dismiss();
		}
	}

	/**
	 * Saves the profile through user/update.json; the cropped avatar (tempAvatarBitmap, else the
	 * crop screen's avatar.jpg) goes as a multipart part.
	 */
	static class SaveProfileTask extends AsyncTask<Void, Void, BagUser> {
		final AccountActivity a;
		/**
		 * Copied from the activity on the UI thread in onPreExecute, so later changes to
		 * tempAvatarBitmap do not affect this upload.
		 */
		Bitmap avatar;

		SaveProfileTask(AccountActivity a) {
			this.a = a;
		}

		@Override
		protected void onPreExecute() {
			a.showOrHideLoading(true);
			a.setLoadingMsg("正在保存...");
			avatar = a.tempAvatarBitmap;
		}

		@Override
		protected BagUser doInBackground(Void... params) {
			// Requires a logged-in user, since the token is taken from it.
			NtUser cur = WowoApplication.getInstance().user;
			// The request user carries only the token and the two texts; a null text means that
			// field is unchanged.
			NtUser u = new NtUser();
			u.setToken(cur.getToken());
			u.setUsername(a.usernameString);
			u.setSignature(a.signatureString);
			byte[] bytes = null;
			try {
				// A pending bitmap is sent as JPEG at quality 90; otherwise a cached avatar.jpg is
				// sent if present, else no avatar bytes.
				if (avatar != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
					bytes = out.toByteArray();
				} else {
					File file = new File(AppConfig.OBJECT_CACHE_DIR + "avatar.jpg");
					if (file.exists())
						bytes = FileUtils.readBytes(file);
				}
			} catch (Exception e) {
				// A failure while compressing or reading leaves bytes null, and the profile is
				// still sent without an avatar.
				e.printStackTrace();
			}
			return DatasourceProvider.updateUser(u, bytes);
		}

		@Override
		protected void onPostExecute(BagUser r) {
			a.showOrHideLoading(false);
			// Success needs status "success" and a returned user; anything else, null included,
			// takes the error branch.
			if (r != null && "success".equals(r.getStatus()) && r.getUser() != null) {
				NtUser saved = r.getUser();
				// Keeps the current token when the returned user has none, so the saved login is
				// not lost.
				if (saved.getToken() == null) {
					saved.setToken(WowoApplication.getInstance().user.getToken());
				}
				UserManager.saveUserInfo(a.getApplicationContext(), saved);
				// Marks that the caller must reload, clears the result flag and redraws read-only
				// from the saved user.
				a.forceRefresh = true;
				a.fromActivityResult = false;
				a.inflateUiWithDetailInfo();
				a.showCommonError("修改成功");
			} else {
				// The server's error id is mapped to a message; without one a generic failure text
				// is shown.
				String msg = r == null ? null : ExceptionDomain.getInstance().getErrorMessage(r.getError_id());
				a.showCommonError(msg == null ? "修改失败" : msg);
			}
		}
	}
}
