/*
 * Shared base for the app's screens: initUI binds an optional back button, title and loading view
 * by id, onResume applies ThemeManager colours, and the screen closes on the back key, the back
 * button or a rightward fling that a GestureDetector detects from dispatchTouchEvent. Navigation
 * helpers pass the payload under "xdata"; result-returning starts use request code 9090, the same
 * code closeActivity sets when resultIntent exists. myDialog holds at most one themed alert, which
 * each showAlert call replaces. onCreate must create mDetector before any touch arrives.
 */
package com.valmevik.joke.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.WowoApplication;
import com.valmevik.joke.WowoApplication.CurrentPlayState;
import com.valmevik.joke.core.AudioService;
import com.valmevik.joke.core.ThemeManager;
import com.valmevik.joke.customcontrols.BeautifulDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public abstract class BaseActivity extends FragmentActivity implements
        OnGestureListener, OnClickListener, IActivity {

    View lv_leftView;
    GestureDetector mDetector;
    /**
     * When false, onFling never closes the screen; subclasses clear it to turn off swipe-to-close.
     */
    protected boolean ennableSwipClose = true;
    TextView tv_headertitle;
    View loadingView;
    TextView msgtv;
    /**
     * The current alert from showAlert, replaced on each call and cancelled by disMissDialog and
     * by the login prompt's buttons.
     */
    BeautifulDialog myDialog;

    /**
     * Mirrors the last value given to showOrHideLoading; volatile so a read on another thread sees
     * the latest write.
     */
    volatile boolean taskRunning = false;
    /**
     * When a subclass sets this before closing, closeActivity hands it back with result code 9090.
     */
    Intent resultIntent;

    
    /**
     * Pixel distance and pixels-per-second limits combined in onFling.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 400;

    /**
     * Any Throwable from finishing or from the transition is printed and swallowed, so a failure
     * leaves no error for the caller.
     */
    @SuppressLint("NewApi")
    public void closeActivity() {
        try{
            if (resultIntent != null) {
                this.setResult(9090, resultIntent);
            }
            finish();
            if (Build.VERSION.SDK_INT > 4) {
                // Set after finish() so it applies to this screen's exit transition.
                overridePendingTransition(2130968610, 2130968588);
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void disMissDialog(){
        if (myDialog != null) {
            myDialog.cancel();
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches the detector first, so a fling is seen even when a child view
        // consumes the event; the result still comes from normal dispatch.
        mDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public abstract void inflateUiWithDetailInfo();

    // 初始化UI.
    @Override
    public void initUI() {
        lv_leftView = findViewById(R.id.lv_left_btn);
        if (lv_leftView != null) {
            lv_leftView.setOnClickListener(this);
        }
        tv_headertitle = (TextView) findViewById(R.id.tv_jokename);
        loadingView = findViewById(R.id.loadingView);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("NewApi")
    public void navigateToPage(Context context, Serializable data,
                               boolean forward, Class<? extends Activity> clz) {
        // The target receives the payload under "xdata" and the direction flag under "swip".
        Intent intentList = new Intent(context, clz);
        intentList.putExtra("xdata", data);
        intentList.putExtra("swip", forward);
        startActivity(intentList);
        try {
            if (Build.VERSION.SDK_INT > 4) {
                overridePendingTransition(2130968587, 2130968613);
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void navigateToPageForResult(Context context, Serializable data,
                                        Class<? extends Activity> clz) {
        Intent intentList = new Intent(context, clz);
        intentList.putExtra("xdata", data);
        // Request code 9090 matches the result code closeActivity sets, so the caller's
        // onActivityResult can pair the two.
        startActivityForResult(intentList, 9090);
        try {
            if (Build.VERSION.SDK_INT > 4)
                overridePendingTransition(2130968587, 2130968613);
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public void navigateToPageForResult(Context context, List<Serializable> data, int pos,
                                        boolean forward, Class<? extends Activity> clz) {
        Intent intentList = new Intent(context, clz);
        // data must be an ArrayList or the cast throws ClassCastException; data.get(pos) throws
        // IndexOutOfBoundsException for pos outside the list, e.g. pos 3 in a list of three,
        // before anything starts.
        intentList.putParcelableArrayListExtra("list", (ArrayList) data);
        intentList.putExtra("position", pos);
        intentList.putExtra("xdata", data.get(pos));
        startActivityForResult(intentList, 9090);
        try {
            // Backward and forward navigation differ only in the enter animation chosen.
            if (Build.VERSION.SDK_INT > 4 && !forward)
                overridePendingTransition(2130968587, 2130968611);
            else if (forward) {
                overridePendingTransition(2130968585, 2130968611);
            }
        }catch(Throwable th){
            th.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Matching by id as well as identity still closes when lv_leftView was never bound, for
        // example if initUI was not called.
        if (v == lv_leftView || v.getId()==R.id.lv_left_btn) {
            closeActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is its own gesture listener, so flings come back to onFling.
        mDetector = new GestureDetector(this, this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        System.out.println("onFling------------------ ");
        // Closes only on a left-to-right fling: start x 50 to end x 200 gives 150 > 120, speed 500
        // > 400, vertical drift 30 < 120, so it closes; 200 to 50 gives -150 and never does.
        // Returning false leaves the event unconsumed.
        if (ennableSwipClose &&
                (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE)
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY
                && Math.abs(e2.getY() - e1.getY()) < SWIPE_MIN_DISTANCE) {
            try {
                closeActivity();
                // The analytics event is recorded only after closeActivity returns normally;
                // exceptions here are ignored.
                MobclickAgent.onEvent(this, "004");
            } catch (Exception e) {

            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing back through closeActivity gives the same result and exit animation as the
        // header button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so a theme changed on another screen shows on return.
        setThemeColor();
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setHeaderTitle(String str) {
        if (tv_headertitle != null)
            tv_headertitle.setText(str);
    }

    public void setLoadingMsg(String msg) {
        // The loading view is expected to contain a txtLoading text view.
        if (loadingView != null)
            ((TextView)loadingView.findViewById(R.id.txtLoading)).setText(msg);
    }

    /**
     * Each themed region is optional and skipped when missing; the bottom bar and content area
     * take their own colours, the other regions the main background.
     */
    public void setThemeColor() {
        View v = findViewById(R.id.topFrame);
        if (v != null)
            v.setBackgroundColor(ThemeManager.getBackgroundColor(this));

        View v1 = findViewById(R.id.lv_title_bg);
        if (v1 != null)
            v1.setBackgroundColor(ThemeManager.getBackgroundColor(this));

        View v2 = findViewById(R.id.lv_bottom_bg);
        if (v2 != null)
            v2.setBackgroundColor(ThemeManager.getBottomBackgroundColor(this));

        View v3 = findViewById(R.id.footerView);
        if (v3 != null)
            v3.setBackgroundColor(ThemeManager.getBackgroundColor(this));

        View v4 = findViewById(R.id.content_frame);
        if (v4 != null)
            v4.setBackgroundColor(ThemeManager.getActivityBgColor(this));

        System.gc();
    }

    public void showAlert(String title, String msg,
                          OnClickListener onOkClick, OnClickListener onCancelClick,
                          String okStr, String cancelStr) {
        // Cancelling first keeps at most one alert open and keeps myDialog pointing at the visible
        // one.
        if (myDialog != null) {
            myDialog.cancel();
        }
        myDialog = new BeautifulDialog(this, 2131361796);
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(2130903062, null);

        View v7 = dialogLayout.findViewById(R.id.lv_line_one);
        v7.setBackgroundColor(ThemeManager.getAlertDividerColor(getApplicationContext()));
        TextView tv_title = (TextView) dialogLayout.findViewById(R.id.txt_title);
        // Kept in a field so updateProgress can rewrite the message while the alert is open.
        msgtv = (TextView) dialogLayout.findViewById(R.id.txt_msg);
        Button btnSure = (Button) dialogLayout.findViewById(R.id.btn_sure);
        Button btnClose = (Button) dialogLayout.findViewById(R.id.btn_close);
        View v8 = dialogLayout.findViewById(R.id.lv_bg);
        v8.setBackgroundColor(ThemeManager.getAlertBgColor(getApplicationContext()));
        btnSure.setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
        btnClose.setBackgroundResource(ThemeManager.getAlertButtonBg(getApplicationContext()));
        btnSure.setText(okStr);
        btnClose.setText(cancelStr);
        // Appending "" turns a null title or message into the text "null" instead of passing null.
        tv_title.setText(title + "");
        msgtv.setText(msg + "");
        msgtv.setTextColor(ThemeManager.getFontColor(getApplicationContext()));
        tv_title.setTextColor(ThemeManager.getFontColor(getApplicationContext()));

        btnSure.setTextColor(ThemeManager.getAlertFontColor(getApplicationContext()));
        btnClose.setTextColor(ThemeManager.getAlertFontColor(getApplicationContext()));
        // These listeners are attached as given and do not dismiss the dialog themselves; the
        // overloads below add that.
        btnSure.setOnClickListener(onOkClick);
        btnClose.setOnClickListener(onCancelClick);
        myDialog.setContentView(dialogLayout);
        // A touch outside cancels the dialog without running either listener.
        myDialog.setCanceledOnTouchOutside(true);
        myDialog.show();
    }

    /**
     * Either button first dismisses the dialog, then runs its Runnable if one was given.
     */
    public void showAlert(String title, String msg, final Runnable onOk, final Runnable onCancel,
                          String okStr, String cancelStr) {
        showAlert(title, msg, new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
                if (onOk != null) onOk.run();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
                if (onCancel != null) onCancel.run();
            }
        }, okStr, cancelStr);
    }

    /**
     * Callbacks receive myDialog, the dialog just cancelled, with BUTTON_POSITIVE or
     * BUTTON_NEGATIVE to tell the buttons apart.
     */
    public void showAlert(String title, String msg, final DialogInterface.OnClickListener onOk,
                          final DialogInterface.OnClickListener onCancel, String okStr, String cancelStr) {
        showAlert(title, msg, new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
                if (onOk != null) onOk.onClick(myDialog, DialogInterface.BUTTON_POSITIVE);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                disMissDialog();
                if (onCancel != null) onCancel.onClick(myDialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }, okStr, cancelStr);
    }

    @Override
    public void initObj() {
    }

    public void showOrHideLoading(boolean show) {
        taskRunning = show;
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
            // The animation resource is picked by the same flag as the visibility.
            loadingView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), show ? 2130968610 : 2130968611));
        }
    }

    public void showUserLoginDialog(){
        showAlert("小提示", "亲，此操作要登录哟！", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null) {
                    myDialog.cancel();
                }
                // Login opens for a result with an empty payload, so the answer arrives under
                // request code 9090.
                navigateToPageForResult(BaseActivity.this, "", LoginActivity.class);
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDialog != null) {
                    myDialog.cancel();
                }
            }
        },"马上登录","暂不登录");
    }

    /**
     * Clears the app-wide playback state before sending command 1 to AudioService.
     */
    public void stopVoice(){
        WowoApplication.currentPlayingState = CurrentPlayState.Paused;
        WowoApplication.currentPlayingAudio = null;
        Intent i = new Intent(this,AudioService.class);
        i.putExtra("cmd", 1);
        startService(i);
    }

    public void updateProgress(String msg) {
        // Has effect only after showAlert has created msgtv; earlier calls are ignored.
        if (msgtv != null)
            msgtv.setText(msg);
    }
}
