/*
 * Field-only holder like AllHoder, but with a VideoView in place of a video container, a count
 * field whose name does not tie it to comments, and extra comment and dig icons; every field is
 * null until assigned.
 */
package com.valmevik.joke.adapter.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valmevik.joke.view.CheckableImageView;

public class FavoJokeHolder {
    public ImageView avatarImage;
    public TextView nameText;
    public RelativeLayout bottomBar;

    public TextView dateText;
    public TextView countText;

    public FrameLayout pictureContainer;
    public ImageView pictureImage;
    public ImageView playIcon;
    public VideoView videoView;
    public TextView contentText;
    public TextView titleText;
    public CheckableImageView digButton;
    public CheckableImageView favoriteButton;
    public ImageView shareIcon;
    public ImageView commentIcon;
    public ImageView digIcon;
}
