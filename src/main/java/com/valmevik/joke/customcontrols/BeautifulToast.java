/*
 * Shows short or long toasts through one lazily created instance built around a padded, centered
 * TextView. Because the instance is reused, a new call replaces the text and background of the
 * toast already on screen. The short form uses the theme's toast drawable, and the long form a
 * solid theme color.
 */
package com.valmevik.joke.customcontrols;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.valmevik.joke.AppConfig;
import com.valmevik.joke.core.ThemeManager;

public class BeautifulToast extends Toast {

    TextView textView;
    /**
     * Built with the first context passed in and kept; later contexts are used only for theme
     * lookups.
     */
    static BeautifulToast instance;

    private BeautifulToast(Context context) {
        super(context);
        textView = new TextView(context);
        // Padding values are raw pixels, not density-scaled.
        textView.setPadding(30, 20, 30, 20);



        textView.setGravity(Gravity.CENTER);
        // With CENTER gravity the y offset moves the toast down; on a 1920-pixel-high screen it
        // sits 480 pixels below center.
        setGravity(Gravity.CENTER, 0, AppConfig.SCREENHEIGHT / 4);
        setTextColor(Color.WHITE);
        setView(textView);
    }

    public void setBgColor(int color) {
        if (textView != null) {
            textView.setBackgroundColor(color);
            // Alpha 160 of 255 leaves the background about 63% opaque; it is set after the
            // background because it acts on that background object.
            textView.getBackground().setAlpha(160);
        }
    }

    private void setBgDrawable(int resId){
        if (textView != null) {
            textView.setBackgroundResource(resId);
            textView.getBackground().setAlpha(160);
        }
    }

    public void setText(CharSequence s) {
        if (textView != null) {
            textView.setText(s);
        }
    }

    public void setTextColor(int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public static void showToast(Context context, String text) {
        if (instance == null) {
            instance = new BeautifulToast(context);
        }
        instance.setBgDrawable(ThemeManager.getToastBg(context));
        // Concatenating with "" turns a null text into the word "null" instead of failing.
        instance.setText("" + text);
        instance.setDuration(LENGTH_SHORT);
        instance.show();
    }

    public static void showLongToast(Context context, String text) {
        if (instance == null) {
            instance = new BeautifulToast(context);
        }
        // Each show method sets its own background, so a long toast after a short one does not
        // keep the drawable.
        instance.setBgColor(ThemeManager.getToastColor(context));
        instance.setText(text);
        instance.setDuration(LENGTH_LONG);
        instance.show();
    }
}
