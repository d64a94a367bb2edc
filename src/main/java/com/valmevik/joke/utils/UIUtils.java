/*
 * Shows and dismisses the app's popup windows and holds a few shared bitmaps and a short vibration
 * helper. Each kind of popup has its own static field: a show method builds a new PopupWindow from
 * the parent view's context, stores it in that field and displays it, and a matching dismiss
 * method later closes whatever that field holds. The show methods are synchronized on the class,
 * while most dismiss methods are not. Failures while showing or dismissing are printed rather than
 * thrown, so callers never see an exception from these calls.
 */
package com.valmevik.joke.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.R;

public class UIUtils {
	public static String TAG = "UIUtils";
	public static Canvas backCanvas;
	public static Canvas frontCanvas;
	/**
	 * Released by recycleBitmap together with front; both are set to null afterwards so a recycled
	 * bitmap is not drawn again.
	 */
	public static Bitmap back;
	public static Bitmap front;
	public static Bitmap themeBgTileBitmap;
	public static Bitmap themeBgShadow;
	private static PopupWindow popupWindow;
	static PopupWindow myColumnWindow;
	static PopupWindow eventTagSelectionWindow;
	static PopupWindow foodTagSelectionWindow;
	
	private static PopupWindow popupLoadingWindow;
	static PopupWindow myWindow;
	static PopupWindow mySortWindow;
	private static PopupWindow centerPopupWindow;
	static PopupWindow searchTypeSelectionWindow;		
	public static PopupWindow simpleWindow;
	public static PopupWindow dialWindow;
	
	static PopupWindow homePageFiltrationWindow;
	
	private static String tag = "UIUtils";

	/**
	 * Plays the pattern once: repeat index -1 stops after the last element, so the whole effect
	 * lasts about 80 ms.
	 */
	public static void tinnyVibrate(Context c) {
		// 获取系统震动服务
		Vibrator vib = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = { 50, 30 }; // 停止50毫秒，震动30毫秒
		vib.vibrate(pattern, -1);
	}

	/**
	 * Both fields are nulled even if only one was non-null. A null check guards each recycle call,
	 * so calling this twice in a row is harmless.
	 */
	public static void recycleBitmap() {
		try {
			if (back != null)
				back.recycle();
			if (front != null) {
				front.recycle();
			}
			front = null;
			back = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void createDrawable() {
	}

	/**
	 * 释放图像资源
	 * */
	public static void recycleDrawables() {
		// Only asks the VM to collect, three times in a row; no field in this class is cleared
		// here.
		System.gc();
		System.gc();
		System.gc();

	}

	/**
	 * Returns silently if any view is null. Each call replaces myWindow with a new window and
	 * drops the reference to the earlier one without dismissing it, so dismiss calls reach only
	 * the newest.
	 */
	public static synchronized void popWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			myWindow = new PopupWindow(parentView.getContext());
			// The wrap-content layout mode set below takes precedence over this fixed 300 by 400
			// size when the window is laid out.
			myWindow.setHeight(300);
			myWindow.setWidth(400);
			myWindow.setContentView(contentView);
			myWindow.setTouchable(true);
			myWindow.setOutsideTouchable(true);
			myWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// A non-null background is what lets PopupWindow close on outside touches and the back
			// key.
			myWindow.setBackgroundDrawable(new BitmapDrawable());
			// Drops down below the anchor, shifted 30 px to the left.
			myWindow.showAsDropDown(anchorView, -30, 0);
			myWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses the full parent width (MATCH_PARENT) and content height, aligned with the anchor's left
	 * edge; the window goes into myColumnWindow, which both dismissColumnSelectionPop and
	 * dismissPop close.
	 */
	public static synchronized void popTypeSelectionWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			myColumnWindow = new PopupWindow(parentView.getContext());
			myColumnWindow.setContentView(contentView);
			myColumnWindow.setTouchable(true);
			myColumnWindow.setOutsideTouchable(true);
			myColumnWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			myColumnWindow.setBackgroundDrawable(new BitmapDrawable());
			myColumnWindow.showAsDropDown(anchorView, 0, 0);
			myColumnWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Same setup as popWindow but stored in mySortWindow, with a 300 by 200 base size and no
	 * horizontal offset; dismissSortSelectionPop closes it.
	 */
	public static synchronized void popSortWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			mySortWindow = new PopupWindow(parentView.getContext());
			mySortWindow.setHeight(300);
			mySortWindow.setWidth(200);
			mySortWindow.setContentView(contentView);
			mySortWindow.setTouchable(true);
			mySortWindow.setOutsideTouchable(true);
			mySortWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mySortWindow.setBackgroundDrawable(new BitmapDrawable());
			mySortWindow.showAsDropDown(anchorView, 0, 0);
			mySortWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stored in searchTypeSelectionWindow and closed by dismissSearchTypeSelectionPop.
	 */
	public static synchronized void popSearchTypeSelectionWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			searchTypeSelectionWindow = new PopupWindow(parentView.getContext());
			searchTypeSelectionWindow.setHeight(300);
			searchTypeSelectionWindow.setWidth(400);
			searchTypeSelectionWindow.setContentView(contentView);
			searchTypeSelectionWindow.setTouchable(true);
			searchTypeSelectionWindow.setOutsideTouchable(true);
			searchTypeSelectionWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			searchTypeSelectionWindow.setBackgroundDrawable(new BitmapDrawable());
			searchTypeSelectionWindow.showAsDropDown(anchorView, 0, 0);
			searchTypeSelectionWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Uses a larger 400 by 480 base size; stored in eventTagSelectionWindow for
	 * dismissEventTagSelectionPop.
	 */
	public static synchronized void popEventTagSelectionWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			eventTagSelectionWindow = new PopupWindow(parentView.getContext());
			eventTagSelectionWindow.setHeight(400);
			eventTagSelectionWindow.setWidth(480);
			eventTagSelectionWindow.setContentView(contentView);
			eventTagSelectionWindow.setTouchable(true);
			eventTagSelectionWindow.setOutsideTouchable(true);
			eventTagSelectionWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			eventTagSelectionWindow.setBackgroundDrawable(new BitmapDrawable());
			eventTagSelectionWindow.showAsDropDown(anchorView, 0, 0);
			eventTagSelectionWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Built exactly like the event tag popup but kept in its own field, foodTagSelectionWindow, so
	 * the two can be open and closed independently.
	 */
	public static synchronized void popFoodTagSelectionWindow(View parentView, View anchorView, View contentView) {
		
		if (parentView==null||anchorView==null||contentView==null) {
			return;
		}
		try {
			foodTagSelectionWindow = new PopupWindow(parentView.getContext());
			foodTagSelectionWindow.setHeight(400);
			foodTagSelectionWindow.setWidth(480);
			foodTagSelectionWindow.setContentView(contentView);
			foodTagSelectionWindow.setTouchable(true);
			foodTagSelectionWindow.setOutsideTouchable(true);
			foodTagSelectionWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			foodTagSelectionWindow.setBackgroundDrawable(new BitmapDrawable());
			foodTagSelectionWindow.showAsDropDown(anchorView, 0, 0);
			foodTagSelectionWindow.setFocusable(true);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * @param parentView 
	 * */
	@Deprecated
	public synchronized static void popLoadingWindow(View parentView, String tx) {
		try {
			if (parentView==null) {
				return;
			}
			// Shows the window only when it is not already up, so repeated calls do not stack a
			// second display.
			if (!popupLoadingWindow.isShowing()) {
				try {
					popupLoadingWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
	public synchronized static void popSimpleWindow(View parentView, View view) {
	}
	
	/**
	 * Full-screen popup: height MATCH_PARENT and width equal to the configured screen width, e.g.
	 * 1080 gives 1080. It is centered over the parent and closes when its content is clicked.
	 */
	public synchronized static void popDialWindow(View parentView, View view) {
		if (parentView==null||view==null) {
			return;
		}
		try {
			dialWindow = new PopupWindow(parentView.getContext());
			dialWindow.setHeight(LayoutParams.MATCH_PARENT);
			dialWindow.setWidth(Math.round(AppConfig.SCREENWIDTH*1f));
			dialWindow.setContentView(view);
			dialWindow.setTouchable(true);
			dialWindow.setOutsideTouchable(true);
			dialWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置为全透明背景
			dialWindow.setAnimationStyle(R.style.PopupAnimation);
			dialWindow.setFocusable(true);
			// The listener dismisses whatever dialWindow holds when the click arrives, i.e. the
			// most recently created dial window.
			view.setOnClickListener(new DialWindowClickListener());
			
			dialWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Centered popup sized from the configured screen: with 1080 by 1920, width is round(1080 ×
	 * 0.75) = 810 and height is round(1920 × 0.6) = 1152.
	 */
	public static synchronized void popFiltrationWindow(View parentView, View view) {
		
		if (parentView==null||view==null) {
			return;
		}
		try {
				homePageFiltrationWindow = new PopupWindow(parentView.getContext());
				homePageFiltrationWindow.setHeight(Math.round(AppConfig.SCREENHEIGHT*0.6f));
				homePageFiltrationWindow.setWidth(Math.round(AppConfig.SCREENWIDTH*0.75f));
				homePageFiltrationWindow.setContentView(view);
				homePageFiltrationWindow.setTouchable(true);
				homePageFiltrationWindow.setOutsideTouchable(true);
				homePageFiltrationWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置为全透明背景
				homePageFiltrationWindow.setAnimationStyle(R.style.PopupAnimation);
				homePageFiltrationWindow.setFocusable(true);
				
			homePageFiltrationWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			
		} catch (Throwable e) {
			try {
				e.printStackTrace();
			} catch (Throwable e1) {
				e1.printStackTrace();
			}
		}

	}

	
	public static void popCenterWindow(Activity activity, View clickView, String[] messages, int resid, int gravity,int timer,final View.OnClickListener click) {
	}
	
	/**
	 * Returns true only when a showing sort window was actually dismissed. A null field, a hidden
	 * window, or an exception all give false.
	 */
	public static boolean dismissSortSelectionPop() {
		boolean result = false;
		try {
			if (mySortWindow!=null&&mySortWindow.isShowing()) {
				mySortWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean dismissSearchTypeSelectionPop() {
		boolean result = false;
		try {
			if (searchTypeSelectionWindow!=null&&searchTypeSelectionWindow.isShowing()) {
				searchTypeSelectionWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean dismissColumnSelectionPop() {
		boolean result = false;
		try {
			if (myColumnWindow!=null&&myColumnWindow.isShowing()) {
				myColumnWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean dismissEventTagSelectionPop() {
		boolean result = false;
		try {
			if (eventTagSelectionWindow!=null&&eventTagSelectionWindow.isShowing()) {
				eventTagSelectionWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static boolean dismissFoodTagSelectionPop() {
		boolean result = false;
		try {
			if (foodTagSelectionWindow!=null&&foodTagSelectionWindow.isShowing()) {
				foodTagSelectionWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Unlike the other dismiss methods, this one is synchronized like the show methods and returns
	 * nothing.
	 */
	public static synchronized void dismissPopLoading() {
		if (popupLoadingWindow!=null&&popupLoadingWindow.isShowing()) {
			try {
				popupLoadingWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}catch (Throwable e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * @return 未发生异常时为true，发生异常时为false
	 * */
	public static boolean dismissSimpleWindow() {
		// The result reports only whether an exception occurred, not whether a window was closed.
		// A null or hidden simpleWindow still yields true.
		boolean result = false;
		try {
			if (simpleWindow!=null&&simpleWindow.isShowing()) {
				simpleWindow.dismiss();
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	public static boolean dismissCenterPop() {
		boolean result = false;
		try {
			if (centerPopupWindow!=null&&centerPopupWindow.isShowing()) {
				centerPopupWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
	/**
	 * Checks and closes the same myColumnWindow as dismissColumnSelectionPop, with the same return
	 * rule.
	 */
	public static boolean dismissPop() {
		boolean result = false;
		try {
			if (myColumnWindow!=null&&myColumnWindow.isShowing()) {
				myColumnWindow.dismiss();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * True only if the filtration window was showing and dismiss completed.
	 */
	public static boolean dismissFiltrationPop() {
		boolean result = false;
		try {
			if (homePageFiltrationWindow!=null&&homePageFiltrationWindow.isShowing()) {
				homePageFiltrationWindow.dismiss();
				result = true;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 点击拨号窗口内容时关闭该窗口
	static class DialWindowClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				dialWindow.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Works on the private popupWindow field and returns true only when it was showing and got
	 * dismissed.
	 */
	public static boolean dismissLeftPop() {
		boolean result = false;
		try {
			if (popupWindow!=null&&popupWindow.isShowing()) {
				popupWindow.dismiss();;
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		
	}
}
