/*
 * Previews an image or animated GIF from a path passed in the intent, and lets the user drag and
 * pinch-zoom it. initEvents loads the path through Fresco with animations playing automatically,
 * driving a progress bar from the controller callbacks. onTouch turns touch events into a Matrix:
 * one finger translates the image, and two fingers scale it around their midpoint. fixScale keeps
 * the zoom between minScale and MAX_SCALE. The matrices and points used in onTouch are created in
 * loadData, so loadData must run before touch events arrive. loadImage is a second loading path
 * through Universal Image Loader and PhotoViewAttacher.
 */
package com.valmevik.joke.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.valmevik.joke.R;
import com.valmevik.joke.base.activity.TempSherlockFragmentActivity;
import com.valmevik.joke.global.Constants;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GifImageViewPreviewActivity extends TempSherlockFragmentActivity implements View.OnTouchListener {

    SimpleDraweeView imageView;

    ProgressBar progressBar;

    private String imagePath;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM = 2;
    /**
     * Current gesture, one of MODE_NONE, MODE_DRAG or MODE_ZOOM; set when a finger goes down and
     * cleared when one lifts.
     */
    private int mode;

    /**
     * Finger spacing when the second pointer went down, used as the divisor for the zoom ratio.
     */
    private float oldDist;
    private float minScale = 1f; // the scale the picture opens at
    private static final float MAX_SCALE = 4f;

    /**
     * Matrix at the start of the current gesture. Each move rebuilds matrix from it, so changes
     * are measured from the gesture start instead of piling up per event.
     */
    private Matrix savedMatrix;
    private Matrix matrix;
    /**
     * First finger position on ACTION_DOWN, the origin for drag offsets.
     */
    private PointF startPoint;
    /**
     * Center between the two fingers when a zoom begins, used as the scale pivot.
     */
    private PointF midPoint;

    private Bitmap bitmap;
    private ImageLoader imageLoader;
    private LinearLayout backLayout;

    PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        super.loadData();

        savedMatrix = new Matrix();
        matrix = new Matrix();

        mode=MODE_NONE;
        startPoint = new PointF();
        midPoint = new PointF();

        // Start value only; ACTION_POINTER_DOWN overwrites it before any zoom uses it.
        oldDist = 1f;

        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void initData() {
        setContentView(R.layout.gif_image_preview);
    }

    @Override
    protected void setupLayout() {
        imageView = (SimpleDraweeView) findViewById(R.id.image_preview_iv);
        progressBar = (ProgressBar) findViewById(R.id.image_preview_progressBar);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
    }

    @Override
    protected void initTitleBar() {
        imageView.setOnTouchListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // getStringExtra returns null when the extra is absent, and the toString call then throws.
        imagePath = getIntent().getStringExtra(Constants.imagePathKey).toString();
    }

    @Override
    protected void initEvents() {
        // ensureNetwork comes from the base class; when it returns false, no controller is set and
        // the view stays empty.
        if (ensureNetwork()){
            AbstractDraweeController controller =  Fresco.newDraweeControllerBuilder()
                    .setUri(imagePath)
                    .setAutoPlayAnimations(true)
                    .setControllerListener(new BaseControllerListener(){
                        @Override
                        public void onFinalImageSet(String id, Object imageInfo,
                                                    Animatable animatable) {
                            // Fresco passes an ImageInfo here; the cast forwards it to
                            // onImageLoaded, which hides the progress bar.
                            ImageInfo info = (ImageInfo)imageInfo;
                            onImageLoaded(id,info,animatable);
                        }
                        public void onImageLoaded(String id, ImageInfo imageInfo,
                                                  Animatable animatable) {
                            super.onFinalImageSet(id, imageInfo, animatable);
                            progressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void onSubmit(String id, Object callerContext) {
                            super.onSubmit(id, callerContext);
                            // Shown on submit and hidden once the image is set or has failed.
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            progressBar.setVisibility(View.GONE);
                        }
                    })
                    .build();
            imageView.setController(controller);
        }
    }

    @Override
    protected void releaseResources() {

    }

    private void loadImage() {
        // Paths of four characters or fewer are skipped, and the _100_100 marker is removed, so
        // a_100_100.jpg is loaded as a.jpg.
        if(ensureNetwork() && imagePath.length() > 4){
            String icon = imagePath;
            if(icon.contains("_100_100")){
               icon = icon.replace("_100_100", "");
            }
            if(imageLoader != null){
               imageLoader.displayImage(icon, imageView, new ImageLoadingListener() {


                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingStarted(String s, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        progressBar.setVisibility(View.GONE);
                        // PhotoViewAttacher is attached only after the bitmap arrives, adding its
                        // own zoom handling to the view.
                        photoViewAttacher = new PhotoViewAttacher(imageView);

                    }
                });
            }
        }
    }

    // 根据两点得到中心点
    private void midPoint(PointF point, MotionEvent event) {
        // Average of the first two pointers: fingers at (100,200) and (300,400) give (200,300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 计算两点间距离
    private float spacing(MotionEvent event) {
        // Euclidean distance: pointers at (0,0) and (30,40) are 50 apart.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 限制缩放级别
     */
    private void fixScale() {
        float[] values = new float[9];
        // Only MSCALE_X is checked, because postScale in onTouch always uses the same factor for X
        // and Y.
        matrix.getValues(values);

        if (mode == MODE_ZOOM) {
            // 缩小到小于最小比例时自动回弹
            if (values[Matrix.MSCALE_X] < minScale) {
                // setScale replaces the whole matrix, so any pan is dropped too; a scale of 0.8
                // becomes a plain 1x image at the origin.
                matrix.setScale(minScale, minScale);
            }

            // 放大到一定限制时自动回弹
            if (values[Matrix.MSCALE_X] > MAX_SCALE) {
                // Both checks use the values read above. Above 4x the matrix returns to its state
                // at the start of the pinch, so 4.5 falls back to the saved scale.
                matrix.set(savedMatrix);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener is attached only to imageView, so the cast holds.
        SimpleDraweeView view = (SimpleDraweeView) v;

        // Masking strips the pointer index from the action, so multi-finger events match the cases
        // below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 单点
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                break;

            // 多点
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A 10-pixel floor stops fingers that are very close together from starting a zoom
                // whose ratio would jump wildly.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = MODE_ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    // 单指移动
                    matrix.set(savedMatrix);
                    // Offset from the start point: a start of (100,200) and a finger at (130,180)
                    // shift the saved matrix by (30,-20).
                    matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                            - startPoint.y);

                } else if (mode == MODE_ZOOM) {
                    // 双指缩放
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Ratio to the starting spacing: fingers moving from 100 to 150 apart
                        // scale the image by 1.5 about the midpoint.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;

            // ACTION_UP falls through, so lifting any finger ends the gesture.
            case MotionEvent.ACTION_UP:

            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                break;
        }

        view.setImageMatrix(matrix);
        fixScale();

        // Returning true consumes every event, which is needed to keep receiving MOVE and UP after
        // DOWN.
        return true;
    }
}
