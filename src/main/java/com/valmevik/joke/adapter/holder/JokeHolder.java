/*
 * Field-only holder with avatar, name, date, count, picture container, two texts and the two
 * checkable buttons, but no picture image, video or share view.
 */
package com.valmevik.joke.adapter.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevik.joke.view.CheckableImageView;

/**
 * 缓存控件Holder
 */
public class JokeHolder {
    public ImageView avatarImage;
    public TextView nameText;

    public TextView dateText;
    public TextView countText;

    public FrameLayout pictureContainer;
    public TextView contentText;
    public TextView titleText;
    public CheckableImageView digButton;
    public CheckableImageView favoriteButton;
}
