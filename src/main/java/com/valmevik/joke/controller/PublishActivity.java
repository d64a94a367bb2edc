/*
 * Lets a user compose and publish a joke: text checked against a 140-character limit, an optional
 * picture from the gallery or camera, an optional MP3 voice recording of up to 180 seconds, chosen
 * tags, and toggles for share platforms that log in through the Umeng social SDK. A picture path
 * arrives in onActivityResult, is kept in the static imgFilePath and is turned into a preview in
 * onResume. Recording runs a chain of handler messages every tenth of a second. The chain drives
 * the volume meter and the seconds in timer, which later set the playback length and the length
 * sent with the upload. onCreate must build that handler before any recording starts, and pureJoke
 * uploads in a background task while canPublish blocks a second send.
 */
package com.valmevik.joke.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.DatasourceProvider;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulToast;
import com.valmevik.joke.utils.FileUtils;
import com.valmevik.joke.views.PostTagView;
import com.jalvibex.joke.bean.NtPost;
import com.jalvibex.joke.bean.NtTag;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The tick handler and the playback handler are anonymous inner Handler classes, so the
 * HandlerLeak lint warning is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class PublishActivity extends BaseActivity implements TextWatcher {

	/**
	 * Request codes for startActivityForResult; onActivityResult matches them and also hands every
	 * request code to the share SSO handler lookup.
	 */
	public static int CAMERAMAN_IMAGE = 2;
	public static int SELECT_IMAGE = 3;
	/**
	 * Static, so it outlives this instance. The gallery or camera result sets it, onResume
	 * previews it, and publishing uploads it. The delete icon, removeExistPicAndVoice with 0 or 2,
	 * and closeActivity clear it.
	 */
	static String imgFilePath;
	TextView tv_inputcounter, tv_inputerror;
	/**
	 * Chosen tags; only the keys matter and every value is an empty string. getTagFromMap joins
	 * them into the upload.
	 */
	Map<NtTag, String> selectedLabelMap = new HashMap<NtTag, String>();
	/**
	 * Holds the content from the moment the send button was validated, because the confirm
	 * dialog's callback runs later and reads it from here.
	 */
	String tmp_share;
	/**
	 * A platform counts as selected when it is a key here. It is created in onCreate before
	 * checkAuthorizedPlatforms fills it, and every change is followed by changeShareButtonsStatus.
	 */
	Map<SHARE_MEDIA, String> selectMap;
	Uri mUri;
	TextView tv_record_timer;
	TextView tv_record_control;
	/**
	 * Labels for the record toggle; the trailing spaces are part of the shown text.
	 */
	public static final String CONTROL_STOP = "点我停止录音        ";
	public static final String CONTROL_START = "点我开始录音        ";
	/**
	 * Recorded length in whole seconds. The tick handler updates it once per second and sets it to
	 * MAX_TIME at the cap; prepareToRecord resets it to 0. startPlay uses it as the playback
	 * length and pureJoke sends it with the sound.
	 */
	int timer = 0;
	/**
	 * Seconds; ticks count tenths, so the cap is reached at message what 1800.
	 */
	public static final int MAX_TIME = 180;
	/**
	 * These marker strings let a post with little or no typed text pass the 4-character minimum
	 * when a picture or recording is attached.
	 */
	public static final String SHARE_SOUND = "#分享声音#";
	public static final String SHARE_IMG = "#分享图片#";
	ImageView iv_pic;
	RecMicToMp3 mRecMicToMp3;// 录音类
	/**
	 * True between startPlay and either pausePlay or hd_timer firing; the play button toggles on
	 * it.
	 */
	boolean playing = false;
	/**
	 * Fires once, after the recorded length, to reset the play button when playback should have
	 * ended.
	 */
	Handler hd_timer;
	ImageView iv_vol_level;
	/**
	 * Tick handler built by mkHandlerIfNull; each message's what is the tenths of a second elapsed
	 * since recording started.
	 */
	Handler handler;
	/**
	 * Cleared when an upload starts and set again in onPostExecute, whatever the outcome.
	 */
	boolean canPublish = true;
	
	/**
	 * which is the index into the items of checkImage(): 0 is the gallery and any other index is
	 * the camera.
	 */
	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// 从相册选中图片
			if (which == 0) {
				Intent intent = new Intent();
				// Any image type from any picker app; the result comes back under SELECT_IMAGE.
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, SELECT_IMAGE);

			} else {// 拍摄照片
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				// The camera app writes the full-size photo to photo.jpg in the cache directory.
				// The directory is created first so that file has a place to go, and
				// onActivityResult then reads the file rather than the returned intent.
				File dir = new File(AppConfig.OBJECT_CACHE_DIR);
				if (!dir.exists())
					dir.mkdirs();
				mUri = Uri.fromFile(new File(AppConfig.OBJECT_CACHE_DIR,
						"photo.jpg"));
				i.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				startActivityForResult(i, CAMERAMAN_IMAGE);
			}

		}

	};

	/**
	 * Picks a decode sample size from the bounds already read into options. It returns 1 when the
	 * image fits, otherwise the larger of the two rounded ratios. Example: a 2000x3000 image
	 * against 480x800 gives round(3.75)=4 for height and round(4.17)=4 for width, so 4. A
	 * 1000x1000 image gives 1 for height and 2 for width, so 2.
	 */
	private static int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Redraws one platform icon from whether that platform is a key in selectMap. Platforms
	 * outside these five cases leave every icon as it is.
	 */
	final void changeShareButtonsStatus(SHARE_MEDIA perform) {
		switch (perform) {
		case SINA:
			ImageView iv_sina = (ImageView) findViewById(R.id.btn_platform_sina);
			iv_sina.setImageResource(selectMap.containsKey(perform) ? R.drawable.btn_sina_select
					: R.drawable.btn_sina_unselect);
			break;
		case TENCENT:
			ImageView iv_tencent = (ImageView) findViewById(R.id.btn_platform_tencent);
			iv_tencent
					.setImageResource(selectMap.containsKey(perform) ? R.drawable.btn_tencent_select
							: R.drawable.btn_tencent_unselect);
			break;
		case RENREN:
			ImageView iv_renren = (ImageView) findViewById(R.id.btn_platform_renren);
			iv_renren
					.setImageResource(selectMap.containsKey(perform) ? R.drawable.btn_renren_select
							: R.drawable.btn_renren_unselect);
			break;
		case QZONE:
			ImageView iv_qz = (ImageView) findViewById(R.id.btn_platform_qz);
			iv_qz.setImageResource(selectMap.containsKey(perform) ? R.drawable.btn_qz_select
					: R.drawable.btn_qz_unselect);
			break;
		case DOUBAN:
			ImageView iv_db = (ImageView) findViewById(R.id.btn_platform_douban);
			iv_db.setImageResource(selectMap.containsKey(perform) ? R.drawable.btn_douban_select
					: R.drawable.btn_douban_unselect);
			break;
		}
	}

	/**
	 * Turns a gallery result into a file path by reading the MediaStore DATA column; when the
	 * query gives no cursor, the Uri's own string is used. The result is always null, and the path
	 * reaches the screen through imgFilePath and onResume.
	 */
	private Bitmap checkImage(Intent data) {

		try {
			Uri selectedImage = data.getData();
			String photoPath = selectedImage.toString();
			System.out.println("相册：" + photoPath);
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			// managedQuery leaves closing the cursor to the activity.
			Cursor cursor = managedQuery(selectedImage, filePathColumn, null,
					null, null);

			if (null != cursor) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				photoPath = cursor.getString(column_index);
			}

			// Keeps the path from AppConfig.ROOT_CACHD_DIR onward. If that text is not in the
			// path, indexOf gives -1 and substring throws. The catch below then returns with
			// imgFilePath unchanged.
			photoPath = photoPath.substring(
					photoPath.indexOf(AppConfig.ROOT_CACHD_DIR),
					photoPath.length());
			System.out.println("相册 最后：" + photoPath);

			imgFilePath = photoPath;

			return null;
		} catch (Exception e) {
			return null;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * The item order here fixes the which indices that onClickListener tests: 0 is the album and 1
	 * is the camera.
	 */
	private void checkImage() {
		CharSequence[] items = { "相册选取", "直接拍照" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("上传图片方式").setItems(items, onClickListener);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

		// 新建对话框通过相册选择图片或者拍照上传
	}

	/**
	 * Toggles a share platform. A selected platform is only deselected; its login stays. An
	 * unselected one is selected at once when it is already authorized. Otherwise an OAuth login
	 * starts, and the platform is selected only when onComplete returns a non-empty uid. Errors
	 * and cancels leave it unselected. The Sina SSO login completes through onActivityResult.
	 */
	private void checkPlatform(SHARE_MEDIA perform) {
		if (selectMap.get(perform) != null) {// 取消
			selectMap.remove(perform);
			changeShareButtonsStatus(perform);
		} else {
			UMSocialService mController = UMServiceFactory.getUMSocialService(
					"com.umeng.share", RequestType.SOCIAL);
			if (!UMInfoAgent.isOauthed(this, perform)) {
				mController.getConfig().setSinaSsoHandler(new SinaSsoHandler());
				mController.doOauthVerify(this, perform,
						new UMAuthListener() {

							@Override
							public void onComplete(Bundle value,
									SHARE_MEDIA platform) {
								// 获取uid
								String uid = value.getString("uid");
								if (!TextUtils.isEmpty(uid)) {
									// uid不为空，获取授权信息
									selectMap.put(platform, "");
									changeShareButtonsStatus(platform);

								}
							}

							@Override
							public void onError(SocializeException e,
									SHARE_MEDIA platform) {
							}

							@Override
							public void onCancel(SHARE_MEDIA platform) {
							}
						});

			} else {// 已经授权
				selectMap.put(perform, "");
				changeShareButtonsStatus(perform);
			}
		}
	}

	/**
	 * Two-pass decode to a 100x100 thumbnail. The sample size is the smaller of width/100 and
	 * height/100, so the short side stays at least 100. Example: 1200x800 gives 12 and 8, so 8,
	 * which decodes to 150x100, and extractThumbnail crops that to 100x100 and recycles the input.
	 * A 50x50 image gives 0, which becomes 1.
	 */
	@SuppressLint("NewApi")
	private Bitmap getImageThumbnail(String filepath) {
		Bitmap bitmap = null;
		try {
			Options opt = new Options();
			opt.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile returns null and only fills outWidth and
			// outHeight.
			bitmap = BitmapFactory.decodeFile(filepath, opt);

			opt.inJustDecodeBounds = false;

			final int minSideLength = 100;
			int originalWidth = opt.outWidth;
			int originalHeight = opt.outHeight;

			int widthScale = originalWidth / minSideLength;
			int heightScale = originalHeight / minSideLength;
			int scale = widthScale < heightScale ? widthScale : heightScale;
			opt.inSampleSize = scale > 0 ? scale : 1;

			bitmap = BitmapFactory.decodeFile(filepath, opt);
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 100, 100,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (Throwable t) {
			System.gc();
			System.gc();
			System.gc();
		}
		return bitmap;
	}

	/**
	 * Maps a volume level onto thirteen meter drawables in steps of 15. Zero or a negative level
	 * shows the blank drawable. Example: 47 falls in 45..59 and gives audio_level_3, and anything
	 * from 180 up gives audio_level_12.
	 */
	final int getReId(Integer db) {
		int drawableBlankId = R.drawable.com_bottom_blank;

		if (db > 0 && db < 15) {
			drawableBlankId = R.drawable.audio_level_0;
		} else if (15 <= db && db < 30) {
			drawableBlankId = R.drawable.audio_level_1;
		} else if (30 <= db && db < 45) {
			drawableBlankId = R.drawable.audio_level_2;
		} else if (45 <= db && db < 60) {
			drawableBlankId = R.drawable.audio_level_3;
		} else if (60 <= db && db < 75) {
			drawableBlankId = R.drawable.audio_level_4;
		} else if (75 <= db && db < 90) {
			drawableBlankId = R.drawable.audio_level_5;
		} else if (90 <= db && db < 105) {
			drawableBlankId = R.drawable.audio_level_6;
		} else if (105 <= db && db < 120) {
			drawableBlankId = R.drawable.audio_level_7;
		} else if (120 <= db && db < 135) {
			drawableBlankId = R.drawable.audio_level_8;
		} else if (135 <= db && db < 150) {
			drawableBlankId = R.drawable.audio_level_9;
		} else if (150 <= db && db < 165) {
			drawableBlankId = R.drawable.audio_level_10;
		} else if (165 <= db && db < 180) {
			drawableBlankId = R.drawable.audio_level_11;
		} else if (180 <= db) {
			drawableBlankId = R.drawable.audio_level_12;
		}
		return drawableBlankId;
	}

	/**
	 * Decodes a picture at most about 480x800 and rotates it upright from its EXIF orientation. It
	 * returns null when the file cannot be decoded. onResume uses it for the preview and pureJoke
	 * for the upload.
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		if (bm != null) {
			int degree = readPictureDegree(filePath);
			bm = rotateBitmap(bm, degree);
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();

				bm.compress(Bitmap.CompressFormat.JPEG, 10, baos);

			} finally {
				if (baos != null) {
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bm;
	}

	private boolean isAuthrizedPlatform(SHARE_MEDIA platform) {
		return UMInfoAgent.isOauthed(this, platform);
	}

	/**
	 * A file of 1000 bytes or less counts as no recording, both for showing the play area and for
	 * attaching sound to the upload; for example, an 800-byte file gives false.
	 */
	private boolean isRecordFileExist() {
		File file = new File(AppConfig.getAudioFullPath());
		return file.exists() && file.length() > 1000;
	}

	final boolean isRecording() {
		if (mRecMicToMp3 != null && mRecMicToMp3.isRecording())
			return true;
		return false;
	}

	/**
	 * Builds the tick handler once; prepareToRecord, stopRecording and onDestroy all use handler
	 * without a null check.
	 */
	private void mkHandlerIfNull() {
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// A what of 0 or less, or a tick at the 180-second cap, stops the recorder and
					// resets timer and the label.
					if (msg.what <= 0 || msg.what >= MAX_TIME * 10) {

						if (mRecMicToMp3 != null) {

							mRecMicToMp3.stop();
							timer = 0;
							tv_record_control.setText(CONTROL_START);

							// At the limit, the playback area is shown, the recording keeps its
							// full length and the tick chain ends.
							if (msg.what >= MAX_TIME * 10) {// 停止

								findViewById(R.id.ll_pub_play_area).setVisibility(
										View.VISIBLE);
								timer = MAX_TIME;
								tv_record_timer.setText(timer + "''");
								handler.removeCallbacksAndMessages(null);
								return;
							}

						}
					} else if (mRecMicToMp3 != null) {

						// The recorder's current volume, cast to int, picks the meter drawable on
						// every tick.
						int vol_level = (int) mRecMicToMp3.getVolumeLevel();

						System.err.println("vol_level:" + vol_level);
						int d = getReId(vol_level);
						iv_vol_level.setImageResource(d);
						// 每秒更新
						if (msg.what % 10 == 0) {
							timer = msg.what / 10;
							tv_record_timer.setText((msg.what / 10) + "''");
						}

					} else {

						// No recorder: removeMessages(0) drops only messages whose what is 0, and
						// the return, which skips rescheduling, is what ends the chain.
						timer = 0;
						handler.removeMessages(0);
						return;
					}

					// Each tick schedules the next one 100 ms later, carrying what+1, so what
					// counts tenths of a second since the recording started.
					handler.sendEmptyMessageDelayed(msg.what + 1, 100);
				}
			};
		}
	}

	/**
	 * Sends AudioService the command 1 and clears playing. It runs before each new recording and
	 * whenever the panel closes, so the button text and the service stay in step.
	 */
	final void pausePlay() {
		Intent intent1 = new Intent(this, AudioService.class);
		intent1.putExtra("cmd", 1);
		startService(intent1);
		playing = false;
	}

	/**
	 * Resets timer, creates a recorder that writes to AppConfig.getAudioFullPath at 8000 Hz,
	 * starts it and starts the tick chain.
	 */
	@SuppressLint("HandlerLeak")
	private void prepareToRecord() {

		timer = 0;

		String myVersion = "Product: " + android.os.Build.PRODUCT;
		myVersion += (", SDK: " + android.os.Build.VERSION.SDK);
		myVersion += (", VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE);

		// 生产RecMicToMp3---开始
		mRecMicToMp3 = new RecMicToMp3(AppConfig.getAudioFullPath(), // 录音保存的文件
				(int) 8000); // 录音的取样频率

		mRecMicToMp3.setHandle(new RecMicToMp3.RecordHandle() {

			// When the recorder reports its end, only pending what-0 messages are dropped; the
			// tick chain itself goes on until it is stopped or reaches the cap.
			public void end(File mp3File, String strMsg) {
				handler.removeMessages(0);
			}

		});

		mRecMicToMp3.start();
		// The first tick is what 1, a tenth of a second after start; what 0 would stop the
		// recorder. Recording needs the handler built by mkHandlerIfNull in onCreate.
		handler.sendEmptyMessageDelayed(1, 100);
	}

	/**
	 * Converts the EXIF orientation to 90, 180 or 270 degrees. Every other value, including
	 * missing or flipped orientations, gives 0, and so does an unreadable file.
	 */
	@SuppressLint("NewApi")
	private static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Mode 1 deletes only the recording, 0 only the picture, and 2 both; any other value does
	 * nothing. onCreate passes 1, so an imgFilePath left from an earlier screen stays and onResume
	 * shows it again.
	 */
	final void removeExistPicAndVoice(int isOnCreate) {

		if (isOnCreate == 1 || isOnCreate == 2) {
			// 删除录音
			File sound_file = new File(AppConfig.getAudioFullPath());
			if (sound_file.exists()) {
				sound_file.delete();
			}

		}

		if (isOnCreate == 0 || isOnCreate == 2) {
			// 删除本地临时图片
			imgFilePath = null;
			File f = new File(AppConfig.OBJECT_CACHE_DIR + "photo.jpg");
			if (f.exists()) {
				f.delete();
			}

		}

	}

	/**
	 * Rotation about the origin with filtering; for 90 or 270 degrees the returned bitmap has
	 * width and height swapped.
	 */
	private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
		if (bitmap == null)
			return null;

		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix mtx = new Matrix();
		mtx.postRotate(rotate);
		return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	}

	/**
	 * Sends AudioService the path with command 0 and marks playing. There is no completion
	 * callback, so hd_timer resets the button after timer seconds. Example: a 12-second recording
	 * fires after 12000 ms, and a timer of 0 fires at once.
	 */
	private void startPlay(String full_path) {

		Intent intent1 = new Intent(this, AudioService.class);
		intent1.putExtra("path", full_path);
		intent1.putExtra("cmd", 0);
		startService(intent1);
		playing = true;

		hd_timer = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				playing = false;
				((Button) findViewById(R.id.btn_audio_play)).setText("试听");
				// Also drops pending what-0 messages on the tick handler.
				handler.removeMessages(0);
			}

		};
		hd_timer.sendEmptyMessageDelayed(0, timer * 1000);

		((Button) findViewById(R.id.btn_audio_play)).setText("停止");
	}

	/**
	 * Order matters: the timer label resets before prepareToRecord starts the ticks, and the
	 * toggle label flips only after recording has begun.
	 */
	private void startToRecord() {

		tv_record_timer.setText("0 ''");

		// 开始录音
		prepareToRecord();

		tv_record_control.setText(CONTROL_STOP);

	}

	/**
	 * The play area shows only when the saved file passes isRecordFileExist, so an empty or tiny
	 * recording cannot be played.
	 */
	final void stopRecording() {
		if (mRecMicToMp3 != null)
			mRecMicToMp3.stop();
		// Ends the tick chain; timer keeps the recorded seconds.
		handler.removeCallbacksAndMessages(null);
		tv_record_control.setText(CONTROL_START);
		if (isRecordFileExist()) {
			findViewById(R.id.ll_pub_play_area).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.ll_pub_play_area).setVisibility(View.INVISIBLE);
		}
	}

	EditText ed_content;

	/**
	 * Only onTextChanged does work; TextWatcher requires these two.
	 */
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Preselects every one of the five platforms that already has a login, so sharing to them
	 * starts switched on.
	 */
	public void checkAuthorizedPlatforms() {
		SHARE_MEDIA[] plfms = new SHARE_MEDIA[] { SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.TENCENT };
		for (int i = 0; i < plfms.length; i++) {
			if (isAuthrizedPlatform(plfms[i])) {
				selectMap.put(plfms[i], "");
				changeShareButtonsStatus(plfms[i]);
			}
		}
	}

	/**
	 * Clears the static picture path and deletes both temporary files before BaseActivity closes
	 * the screen. It runs on cancel and after a successful publish.
	 */
	@SuppressLint("NewApi")
	public void closeActivity() {
		imgFilePath = null;
		removeExistPicAndVoice(2);
		iv_pic.setImageResource(R.drawable.com_bg_repeat_color);
		System.gc();
		System.gc();
		super.closeActivity();
	}

	/**
	 * Hides the recording panel with a fade, stops playback and any recording, and resets the play
	 * button; stopRecording decides whether the play area stays visible.
	 */
	public void dismissRecord() {
		findViewById(R.id.rl_pub_play_bg).setVisibility(View.GONE);
		findViewById(R.id.rl_pub_play_bg).startAnimation(
				AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.abc_fade_out)); // 背景渐隐
		pausePlay();
		stopRecording();

		((Button) findViewById(R.id.btn_audio_play)).setText("试听");
	}

	/**
	 * Returns the DATA column of the first row for the Uri; unlike checkImage, a null cursor is
	 * not handled here.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Joins the chosen tag names, each followed by a comma, in HashMap order rather than tap
	 * order. Example: tags A and B give "A,B," or "B,A,", and no tags give an empty string.
	 */
	public String getTagFromMap() {
		StringBuilder sb = new StringBuilder();
		if (selectedLabelMap != null) {
			NtTag tag = null;
			for (Iterator<NtTag> it = selectedLabelMap.keySet().iterator(); it
					.hasNext();) {
				tag = it.next();
				sb.append(tag.getTagName()).append(",");
			}
		}
		return sb.toString();
	}

	@Override
	public void inflateUiWithDetailInfo() {

	}

	/**
	 * A gallery result sets imgFilePath through checkImage. A camera result sets it only if
	 * photo.jpg is larger than 100 bytes. onResume runs after this and shows the preview.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {

			if (requestCode == SELECT_IMAGE) {

				checkImage(data);

			} else if (requestCode == CAMERAMAN_IMAGE) {

				try {
					File f = new File(AppConfig.OBJECT_CACHE_DIR + "photo.jpg");
					if (f.exists() && f.length() > 100) {
						imgFilePath = f.getAbsolutePath();
					}
				} catch (Throwable t) {
					t.printStackTrace();
					System.gc();
					System.gc();
					System.gc();
				}
			}
		}

		// Every result, whatever its request code, is offered to the Umeng SSO handler; this is
		// how the Sina login started in checkPlatform finishes.
		UMSocialService mController = UMServiceFactory.getUMSocialService(
				"com.umeng.share", RequestType.SOCIAL);
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	/**
	 * Dispatches every click wired up in onCreate; the publish branch validates before asking for
	 * confirmation.
	 */
	@SuppressLint("NewApi")
	public void onClick(final View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_publish_send:

			if (!canPublish) {
				BeautifulToast.showToast(this, "正在发布中,稍后再试...");
				return;
			}

			String con = ed_content.getText().toString();
			// Short text is replaced by the picture marker when a picture is set, and the sound
			// marker is appended when the audio file exists at any size. Example: typed "ab" with
			// a picture and a recording becomes "#分享图片##分享声音#", so the typed text is dropped.
			// Typed "ab" with only a recording becomes "ab#分享声音#".
			if (con == null || con.length() < 4) {

				if (imgFilePath != null) {
					con = SHARE_IMG;
				}

				if (new File(AppConfig.getAudioFullPath()).exists()) {
					con += SHARE_SOUND;
				}

			}
			if (con.length() < 4) {
				BeautifulToast.showToast(this, "亲，没有输入声音和图片的情况下，你要输入至少4个字符哦");
				return;
			}

			// counter is the last length reported by onTextChanged.
			if (counter > 140) {
				BeautifulToast.showToast(this, "超出140个字，请精简内容，然后提交！");
				return;
			}
			tmp_share = con;

			showAlert("提示", "确定要提交您的段子?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// No bitmap is passed; the background task decodes the picture from
					// imgFilePath itself.
					pureJoke(tmp_share, null, imgFilePath,
							AppConfig.getAudioFullPath());
				}

			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}

			}, "确定", "取消");

			break;

		case R.id.iv_publish_cancel:
			closeActivity();
			break;
		// One button both starts and stops recording. Playback always stops first, and the play
		// area hides while a new recording runs.
		case R.id.btn_publish_audio_area:
			pausePlay();
			if (mRecMicToMp3 != null && mRecMicToMp3.isRecording()) {
				stopRecording();
			} else {
				findViewById(R.id.ll_pub_play_area).setVisibility(
						View.INVISIBLE);
				startToRecord();
			}

			break;
		case R.id.iv_pub_record:

			findViewById(R.id.rl_pub_play_bg).setVisibility(View.VISIBLE);
			findViewById(R.id.rl_pub_play_bg).startAnimation(
					AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.abc_fade_in)); // 背景渐显

			((Button) findViewById(R.id.btn_audio_play)).setText("试听");
			break;
		case R.id.btn_audio_ok:
			// 收起录音面板，显示删除录音按钮
			findViewById(R.id.rl_pub_play_bg).setVisibility(View.GONE);
			findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
			pausePlay();
			break;
		// Opens the gallery-or-camera choice; the picture appears only after onActivityResult and
		// onResume.
		case R.id.iv_pub_pic:
			checkImage();
			break;
		// Only forgets the path and the preview; photo.jpg stays on disk until
		// removeExistPicAndVoice deletes it.
		case R.id.iv_pub_pic_delete:
			imgFilePath = null;
			iv_pic.setImageResource(R.drawable.com_bg_repeat_color);

			findViewById(R.id.iv_pub_pic_delete).setVisibility(View.GONE);
			break;
		case R.id.btn_delete:
			// On confirmation the file is deleted, the play area and delete button hide, and
			// dismissRecord closes the panel and stops any playback or recording.
			showAlert("提示", "确定要删除当前录音吗？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// 删除录音文件
					File sfile = new File(AppConfig.getAudioFullPath());
					if (sfile.exists()) {
						sfile.delete();
					}
					findViewById(R.id.ll_pub_play_area).setVisibility(
							View.INVISIBLE);
					findViewById(R.id.btn_delete).setVisibility(View.GONE);
					dismissRecord();
				}
			}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {

				}
			}, "删除", "保留");

			break;
		case R.id.rl_pub_play_bg:
			dismissRecord();
			break;
		// Toggles listening to the recording at the fixed audio path.
		case R.id.btn_audio_play:
			if (playing) {
				pausePlay();
				((Button) findViewById(R.id.btn_audio_play)).setText("试听");
			} else {
				startPlay(AppConfig.getAudioFullPath());
			}

			break;
		// Starts a fresh recording without a stop check, after stopping playback and hiding the
		// play area.
		case R.id.btn_publish_audio_rb_area:
			pausePlay();
			findViewById(R.id.ll_pub_play_area).setVisibility(View.INVISIBLE);
			startToRecord();
			break;
		case R.id.btn_platform_douban:

			// Each platform button goes through checkPlatform, which may start an OAuth login.
			checkPlatform(SHARE_MEDIA.DOUBAN);

			break;
		case R.id.btn_platform_qz:
			checkPlatform(SHARE_MEDIA.QZONE);
			break;
		case R.id.btn_platform_renren:
			checkPlatform(SHARE_MEDIA.RENREN);
			break;
		case R.id.btn_platform_sina:
			checkPlatform(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_platform_tencent:
			checkPlatform(SHARE_MEDIA.TENCENT);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Removes a recording left by an earlier screen, so a new screen starts with no sound
		// attached.
		removeExistPicAndVoice(1);

		// Must exist before checkAuthorizedPlatforms, which fills it, and before any platform
		// button is tapped.
		selectMap = new HashMap<SHARE_MEDIA, String>();

		setContentView(R.layout.activity_publish_v2);
		findViewById(R.id.iv_pub_pic).setOnClickListener(this);

		iv_pic = (ImageView) findViewById(R.id.iv_pub_pic);

		findViewById(R.id.iv_pub_record).setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);

		findViewById(R.id.iv_pub_pic_delete).setOnClickListener(this);
		findViewById(R.id.iv_pub_pic_delete).setVisibility(View.GONE);

		findViewById(R.id.btn_delete).setVisibility(View.GONE);
		findViewById(R.id.ll_publish_send).setOnClickListener(this);
		findViewById(R.id.iv_publish_cancel).setOnClickListener(this);
		findViewById(R.id.btn_publish_audio_area).setOnClickListener(this);
		findViewById(R.id.rl_pub_play_bg).setOnClickListener(this);
		findViewById(R.id.btn_audio_ok).setOnClickListener(this);
		findViewById(R.id.btn_audio_play).setOnClickListener(this);
		findViewById(R.id.btn_publish_audio_rb_area)
				.setOnClickListener(this);
		findViewById(R.id.btn_platform_douban).setOnClickListener(this);
		findViewById(R.id.btn_platform_qz).setOnClickListener(this);
		findViewById(R.id.btn_platform_renren).setOnClickListener(this);
		findViewById(R.id.btn_platform_sina).setOnClickListener(this);
		findViewById(R.id.btn_platform_tencent).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_actionbar_second_title))
				.setText("发布段子");
		iv_vol_level = (ImageView) findViewById(R.id.iv_video_publish_current);

		tv_inputcounter = (TextView) findViewById(R.id.et_input_counter);
		tv_inputerror = (TextView) findViewById(R.id.tv_input_count_error);

		tv_inputerror.setVisibility(View.GONE);

		tv_record_timer = (TextView) findViewById(R.id.tv_record_timer);
		tv_record_control = (TextView) findViewById(R.id.tv_record_control);
		tv_record_control.setSingleLine(true);
		tv_record_control.setText(CONTROL_START);

		ed_content = (EditText) findViewById(R.id.et_pub_content);
		ed_content.addTextChangedListener(this);

		// A tapped tag is chosen or, when already chosen, dropped again.
		PostTagView tagView = (PostTagView) findViewById(R.id.ptv_tags);
		// The tapped view's tag holds its NtTag; remove returns null when the tag was not chosen,
		// and only then is it added.
		tagView.setOnLableClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NtTag tag = (NtTag) v.getTag();
				if (selectedLabelMap.remove(tag) == null)
					selectedLabelMap.put(tag, "");
				v.setSelected(selectedLabelMap.containsKey(tag));
			}
		});
		tagView.inflateViewWithTags();

		// The handler has to exist before any recording click and before onDestroy, which use it
		// unguarded. The platform icons and theme colours are set last, once the views are bound.
		mkHandlerIfNull();
		checkAuthorizedPlatforms();
		setThemeColor();
	}

	/**
	 * Stops the recorder and drops pending ticks and the playback timer so no message touches
	 * views after destruction.
	 */
	@Override
	protected void onDestroy() {
		if (mRecMicToMp3 != null)
			mRecMicToMp3.stop();
		handler.removeCallbacksAndMessages(null);
		if (hd_timer != null)
			hd_timer.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the recording panel and is consumed when the panel is visible; otherwise the
		// default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& findViewById(R.id.rl_pub_play_bg).getVisibility() == View.VISIBLE) {
			dismissRecord();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Picks up a picture chosen in onActivityResult, since onResume follows it. If decoding fails,
	 * the preview and delete icon stay as they were.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (imgFilePath != null) {
			Bitmap bitmap = getSmallBitmap(imgFilePath);
			if (bitmap != null) {
				iv_pic.setImageBitmap(bitmap);
				findViewById(R.id.iv_pub_pic_delete)
						.setVisibility(View.VISIBLE);
			}
		}
	}

	int counter;

	/**
	 * counter is the length of the text. Above 140, the error label shows the excess.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		counter = s.length();
		if (counter > 140) {
			tv_inputerror.setVisibility(View.VISIBLE);
			tv_inputerror.setText("已经超出" + (counter - 140) + "字");
		} else {
			tv_inputerror.setVisibility(View.GONE);
		}

		// Example: 150 characters show 150/140 and the error label shows the 10-character excess.
		tv_inputcounter.setText(counter + "/" + 140);
	}

	/**
	 * Uploads the joke (post/add.json): the text, the picture at imagePath scaled down as a JPEG,
	 * the recording at soundPath when there is one with its length in seconds, and the chosen
	 * tags. On success the screen closes.
	 */
	void pureJoke(final String text, Bitmap bitmap, final String imagePath, final String soundPath) {
		// Cleared here and set again in onPostExecute, so the send button refuses a second upload
		// while this one runs.
		canPublish = false;
		BeautifulToast.showToast(this, "正在发布...");
		new AsyncTask<Void, Void, NtPost>() {
			@Override
			protected NtPost doInBackground(Void... params) {
				byte[] image = null;
				// The picture is decoded again at about 480x800 and sent as a quality-80 JPEG; a
				// file that cannot be decoded is sent without an image.
				if (imagePath != null) {
					Bitmap bm = getSmallBitmap(imagePath);
					if (bm != null) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
						image = baos.toByteArray();
					}
				}
				byte[] sound = null;
				// Sound is attached only when the file exceeds 1000 bytes; a read error sends the
				// post without sound.
				if (isRecordFileExist()) {
					try {
						sound = FileUtils.readBytes(new File(soundPath));
					} catch (IOException e) {
						e.printStackTrace();
						sound = null;
					}
				}
				// Runs on the background thread with the current timer as the sound length and the
				// comma-joined tag names; onPostExecute treats a null post as failure.
				return DatasourceProvider.publishPost(PublishActivity.this, text, image, sound, timer,
						getTagFromMap());
			}

			@Override
			protected void onPostExecute(NtPost post) {
				canPublish = true;
				if (post != null) {
					BeautifulToast.showToast(PublishActivity.this, "发布成功，请等待审核");
					closeActivity();
				} else {
					BeautifulToast.showToast(PublishActivity.this, "发布失败，请稍后再试");
				}
			}
		}.execute();
	}

	/**
	 * Clears the preview, the text and the delete icon; imgFilePath and the recording are left as
	 * they are.
	 */
	public void resetForms() {
		iv_pic.setImageResource(R.drawable.com_bg_repeat_color);
		System.gc();
		System.gc();

		ed_content.setText("");
		findViewById(R.id.iv_pub_pic_delete).setVisibility(View.GONE);
	}

	/**
	 * Paints the three publish containers with the theme's publish-area colour after the base
	 * theme; onCreate calls it last, once the views exist.
	 */
	@Override
	public void setThemeColor() {
		super.setThemeColor();

		findViewById(R.id.rl_pub_container).setBackgroundColor(
				ThemeManager.getPulishAreaColor(getApplicationContext()));
		findViewById(R.id.ll_publish_input_area).setBackgroundColor(
				ThemeManager.getPulishAreaColor(getApplicationContext()));
		findViewById(R.id.ll_publish_selected_audio).setBackgroundColor(
				ThemeManager.getPulishAreaColor(getApplicationContext()));

	}
}
