/*
 * Serves theme resources for a day or night mode chosen by one static flag. Every getter except
 * getCheckedColor and getToastBg picks between a day and a night resource. Getters that take a
 * Context resolve colors to ARGB ints through getResources().getColor. The rest return drawable
 * resource IDs meant for calls such as setBackgroundResource. The flag starts true each time the
 * class loads, and switchMode only flips it.
 */
package com.valmevik.joke.core;

import android.content.Context;

import com.valmevik.joke.R;

public class ThemeManager {
    /**
     * Public, static and process-wide: writing it directly or through switchMode changes what
     * every later getter returns.
     */
    public static boolean isDay = true;

    /**
     * Returns a resolved color value, not a resource ID, so pass it to setters that take colors.
     */
    public static int getActivityBgColor(Context context){
        return isDay? context.getResources().getColor(R.color.activity_bg_day):context.getResources().getColor(R.color.activity_bg_night);
    }


    public static int getBackgroundColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.black);
    }

    public static int getPopViewBgColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.text_light_dray);
    }

    public static int getFontColor(Context context){
        return isDay? context.getResources().getColor(R.color.text_dark):context.getResources().getColor(R.color.text_light_dray);
    }

    public static int getDividerLineColor(Context context){
        return isDay? context.getResources().getColor(R.color.divider_line):context.getResources().getColor(R.color.text_light_dray);
    }

    public static int getBottomBackgroundColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.black);
    }


    /**
     * Mode-independent: the same title color in day and night.
     */
    public static int getCheckedColor(Context context){
        return context.getResources().getColor(R.color.main_title_color);
    }

    /**
     * Returns the icon of the opposite mode, so day mode shows the night icon as the switch
     * target.
     */
    public static int getDayNightIcon(){
        return isDay? R.drawable.night_iconf:R.drawable.day_iconf;
    }

    /**
     * The context argument is not read; only the flag chooses the drawable ID.
     */
    public static int getLongButtonBg(Context context){
        return isDay? R.drawable.default_button:R.drawable.dark_default_circle_button;
    }

    public static int getPostListButtonBg(Context context){
        return isDay? R.drawable.default_postlist_button:R.drawable.dark_default_postlist_button;
    }

    public static int getReviewButtonBg(Context context){
        return isDay? R.drawable.default_review_button:R.drawable.dark_default_alert_button;
    }

    public static int getLoginFontColor(Context context){
        return isDay? context.getResources().getColor(R.color.text_dark):context.getResources().getColor(R.color.baidu_leader_color);
    }

    public static int getAlertBgColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.image_point_gray);
    }

    public static int getAlertButtonBg(Context context){
        return isDay? R.drawable.default_alert_button:R.drawable.dark_default_alert_button;
    }

    public static int getAlertDividerColor(Context context){
        return isDay? context.getResources().getColor(R.color.divider_color):context.getResources().getColor(R.color.dark_divider_color);
    }

    /**
     * Both branches give white, so alert text keeps the same color in either mode.
     */
    public static int getAlertFontColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.white);
    }



    public static int getSmallFontSizeBg(){
        return isDay? R.drawable.small_font_bg:R.drawable.dark_small_font_bg;
    }

    public static int getMiddleFontSizeBg(){
        return isDay? R.drawable.middle_font_bg:R.drawable.dark_middle_font_bg;
    }

    public static int getLargeFontSizeBg(){
        return isDay? R.drawable.big_font_bg:R.drawable.dark_largefont_bg;
    }

    public static int getCacheClearButtonBg(){
        return isDay? R.drawable.default_buttonbg2:R.drawable.dark_default_alert_button;
    }

    public static int getAutoForwardCheckboxBg(){
        return isDay? R.drawable.icon_message:R.drawable.dark_default_checkbox;
    }

    public static int getOpenLoginButtonBg(Context context){
        return isDay? R.drawable.default_button:R.drawable.default_button_dark;
    }

    public static int getAudioControlBg(Context context){
        return isDay? R.drawable.sound_replay_btn_bg:R.drawable.dark_sound_replay_btn_bg;
    }

    public static int getPulishAreaColor(Context context){
        return isDay? context.getResources().getColor(R.color.white):context.getResources().getColor(R.color.text_light_dray);
    }

    public static int getCommentSendBg(Context context){
        return isDay? R.drawable.default_circle_button:R.drawable.dark_default_circle_button_dis;
    }

    /**
     * The same drawable in both modes; BeautifulToast.showToast uses it as the toast background.
     */
    public static int getToastBg(Context context){
        return R.drawable.toast_bg;
    }

    /**
     * BeautifulToast.showLongToast paints this as a solid background color.
     */
    public static int getToastColor(Context context){
        return isDay? context.getResources().getColor(R.color.main_title_color):context.getResources().getColor(R.color.black);
    }

    public static boolean isDay(){
        return isDay;
    }

    /**
     * Flipping does not touch existing views; they keep their old colors until code reads the
     * getters again and reapplies them.
     */
    public static void switchMode(){
        isDay = !isDay;
    }




}
