/*
 * Field-only holder whose comment, share and dig actions are plain ImageView icons, not checkable
 * buttons; it has a picture image but no count or video field.
 */
package com.valmevik.joke.adapter.holder;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class TruthHolder {
    public ImageView avatarImage;
    public TextView nameText;

    public TextView dateText;

    public FrameLayout pictureContainer;
    public ImageView pictureImage;
    public TextView contentText;
    public TextView titleText;
    public ImageView commentIcon;
    public ImageView shareIcon;
    public ImageView digIcon;
}
