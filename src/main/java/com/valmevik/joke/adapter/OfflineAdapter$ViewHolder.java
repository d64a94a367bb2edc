package com.valmevik.joke.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches the views of one offline row, stored on the row with setTag.
 */
public class OfflineAdapter$ViewHolder {

	ImageView checkBox;
	TextView tv_title;
	TextView tv_status;

}
