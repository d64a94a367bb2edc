/*
 * Decodes the picture in two passes, cuts the largest centred square, scales it to a fixed size
 * and shows it. OK writes it as JPEG and returns its path. Cancel or a failed save returns
 * RESULT_CANCELED, and an unreadable picture closes the screen at once.
 */
package com.valmevik.joke.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;
import com.valmevik.joke.customcontrols.BeautifulToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at extra "path" to a centred square avatar. Confirming writes it to
 * AppConfig.OBJECT_CACHE_DIR/avatar.jpg and returns that path as extra "path".
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	/**
	 * Side in pixels of the finished avatar, and the lower bound for down-sampling.
	 */
	static final int AVATAR_SIZE = 200;

	Bitmap cropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		findViewById(R.id.btn_crop_ok).setOnClickListener(this);
		findViewById(R.id.btn_crop_cancel).setOnClickListener(this);
		// Decoded on the main thread before the view is shown; null means there was no path or the
		// file could not be read.
		cropped = cropSquare(getIntent().getStringExtra("path"));
		if (cropped == null) {
			BeautifulToast.showToast(getApplicationContext(), "图片读取失败");
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		((ImageView) findViewById(R.id.iv_crop)).setImageBitmap(cropped);
	}

	static Bitmap cropSquare(String path) {
		if (path == null) return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.min(opts.outWidth, opts.outHeight);
		// A file that cannot be decoded leaves its sizes at -1, so side is not positive.
		if (side <= 0) return null;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// Doubles the sample size while the decoded shorter side stays at least AVATAR_SIZE. For
		// 1000x800, side 800 gives 2 (400), then 4 (200), and the loop stops before 8 (100).
		while (side / (opts.inSampleSize * 2) >= AVATAR_SIZE) {
			opts.inSampleSize *= 2;
		}
		Bitmap src = BitmapFactory.decodeFile(path, opts);
		if (src == null) return null;
		side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square: a 250x200 decode starts at x 25, y 0, giving 200x200.
		// Sources smaller than 200 are scaled up.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2,
				(src.getHeight() - side) / 2, side, side);
		return Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_crop_ok) {
			File out = new File(AppConfig.OBJECT_CACHE_DIR + "avatar.jpg");
			out.getParentFile().mkdirs();
			try {
				FileOutputStream fos = new FileOutputStream(out);
				cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
				setResult(RESULT_OK, new Intent().putExtra("path", out.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
				BeautifulToast.showToast(getApplicationContext(), "保存失败");
				setResult(RESULT_CANCELED);
			}
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
