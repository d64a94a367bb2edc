/*
 * Shows one image from a URL passed in the intent, with a progress bar while it loads and a back
 * area that finishes the screen. loadData prepares the matrices and the image loader, and
 * findViews reads the URL. loadImage runs from initEvents and needs that URL and the views found
 * in setupLayout. Touches on the image run a small drag and pinch state machine. A first finger or
 * a second finger saves the current matrix, each move rebuilds the matrix from that saved copy,
 * and limitScale keeps the zoom in range.
 */
package com.valmevik.joke.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valmevik.joke.R;
import com.valmevik.joke.base.activity.TempSherlockFragmentActivity;
import com.valmevik.joke.global.Constants;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewPreviewActivity extends
		TempSherlockFragmentActivity implements View.OnTouchListener  {
	private String imageUrl;
	PhotoView photoView;
	PhotoViewAttacher attacher;
	ProgressBar progressBar;
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	private LinearLayout backLayout;
	/**
	 * Upper bound on the matrix's x scale during a pinch; above it, limitScale goes back to the
	 * matrix saved when the gesture began.
	 */
	private static  final float MAX_SCALE =4.0f;
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;
	/** 当前模式： 不做处理、拖动、放大缩小 */
	private int mode;
	/** 开始触摸点 */
	private PointF startPoint;
	/** 两点触摸时两点间的初始间距 */
	private float oldDist;
	/** 存储变换的临时矩阵 */
	private Matrix matrix;
	/** 存储上次变换的矩阵 */
	private Matrix savedMatrix;
	/**最小缩放比例*/
	private float minScale = 1f;
	/** 两次触摸点间的中间点 */
	private PointF midPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// savedMatrix is the gesture's starting snapshot and matrix is rebuilt from it on every
		// move, so transforms never pile up across move events.
		savedMatrix = new Matrix();
		matrix = new Matrix();
		mode = MODE_NONE;
		startPoint = new PointF();
		midPoint = new PointF();
		oldDist = 1f;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	protected void initData() {
		setContentView(R.layout.image_preview);
	}

	@Override
	protected void setupLayout() {
		photoView = (PhotoView) findViewById(R.id.image_preview_iv);
		progressBar = (ProgressBar) findViewById(R.id.image_preview_progressBar);
		backLayout = (LinearLayout) findViewById(R.id.ll_back);
	}

	@Override
	protected void initTitleBar() {
		photoView.setOnTouchListener(this);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected Object createPresenter() {
		return null;
	}

	@Override
	protected void findViews() {
		// The extra must be present: without it getStringExtra returns null and the toString call
		// throws.
		imageUrl = getIntent().getStringExtra(Constants.imagePathKey)
				.toString();
	}

	@Override
	protected void initEvents() {
		loadImage();
	}

	@Override
	protected void releaseResources() {

	}

	private void loadImage() {
		// Nothing loads without a network, and URLs of four characters or fewer are skipped.
		if (!ensureNetwork())
			return;
		if (imageUrl.length() <= 4)
			return;
		String url = imageUrl;
		// For example "a_100_100.jpg" becomes "a.jpg" before it is requested.
		if (url.contains("_100_100")) {
			url = url.replace("_100_100", "");
		}
		if (imageLoader != null) {
			// The progress bar shows when loading starts and hides on completion, failure or
			// cancel.
			imageLoader.displayImage(url, photoView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1,
								Bitmap bitmap) {
							progressBar.setVisibility(View.GONE);
							// A new attacher wraps the view after each successful load, once the
							// bitmap is in place.
							attacher = new PhotoViewAttacher(photoView);
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1,
								FailReason reason) {
							progressBar.setVisibility(View.GONE);
						}
					});
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;

		// Masking strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 一个手指触摸屏幕
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			mode = MODE_DRAG;
			break;
		// 两个手指触摸屏幕
		case MotionEvent.ACTION_POINTER_DOWN:
			// If the fingers are 10 px apart or less, mode stays DRAG and the second finger is
			// ignored.
			oldDist = spacing(event);
			// 若两指间距大于10，则认为是多点触控
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				mode = MODE_ZOOM;
			}
			break;
		// 当手指离开触摸屏
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = MODE_NONE;
			break;
		// 触摸中的移动动作
		case MotionEvent.ACTION_MOVE:
			// The drag applies the total offset since ACTION_DOWN to the snapshot; a start at
			// (100,200) and a finger now at (130,180) give a translation of (30,-20).
			if (mode == MODE_DRAG) {
				// 拖动情况
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (mode == MODE_ZOOM) {
				// 缩放情况
				float newDistance = spacing(event);// 当前触摸点间距
				// 若两指间距大于10，则按间距比例缩放
				if (newDistance > 10f) {
					matrix.set(savedMatrix);
					// The scale is relative to the distance at the second touch: 100 px growing to
					// 150 px gives 1.5, centred on the midpoint saved then.
					float tScale = newDistance / oldDist;// 得到缩放倍数
					matrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
				}
			}
			break;
		}
		view.setImageMatrix(matrix);// 设置缩放和移动的动作
		limitScale();
		// Returning true consumes the event, so this listener keeps getting the rest of the
		// gesture.
		return true;
	}

	/**
	 * 计算两个触摸点之间的距离
	 * 
	 * @return 两个触摸点之间的距离
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it is only called once a second finger is down; points (0,0)
		// and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 计算两个触摸点的中点
	 * 
	 * @param p
	 *            传入一个点的引用，将结果值存储于此点内
	 * @param event
	 *            当前触屏事件
	 */
	private void midPoint(PointF p, MotionEvent event) {
		// Points (0,0) and (30,40) give a midpoint of (15,20).
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		float midx = x / 2;
		float midy = y / 2;
		p.set(midx, midy);// 得到两个触摸点的中点 ，并存储于PointF p引用内
	}

	/**
	 * Acts only in zoom mode and checks only MSCALE_X, because postScale scales both axes alike.
	 * Below minScale the matrix becomes a plain scale of 1 and loses its translation. Above 4 it
	 * returns to the gesture's snapshot.
	 */
	private void limitScale() {
		        float[] values = new float[9];
		        matrix.getValues(values);
		        if(mode == MODE_ZOOM){
		              if(values[Matrix.MSCALE_X] < minScale) matrix.setScale(minScale,minScale);
		              if(values[Matrix.MSCALE_X] > MAX_SCALE) matrix.set(savedMatrix);
		         }
	}

}
