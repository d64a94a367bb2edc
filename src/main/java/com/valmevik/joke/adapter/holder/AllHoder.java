/*
 * Field-only holder grouping the views of one item (avatar, name, date, comment count, picture and
 * video containers, texts, two checkable buttons, share icon); it has no methods, and every field
 * is null until assigned.
 */
package com.valmevik.joke.adapter.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevik.joke.view.CheckableImageView;

public class AllHoder {
    public ImageView avatarImage;
    public TextView nameText;
    public RelativeLayout bottomBar;

    public TextView dateText;
    public TextView commentCountText;

    public FrameLayout pictureContainer;
    public ImageView pictureImage;
    public ImageView playIcon;
    public FrameLayout videoContainer;
    public TextView contentText;
    public TextView titleText;
    public CheckableImageView digButton;
    public CheckableImageView favoriteButton;
    public ImageView shareIcon;
}
