package com.valmevik.joke.adapter;

import android.widget.TextView;

/**
 * Caches the four text views of one order row.
 */
public class OrderAdapter$ViewHolder {

	TextView tv_username;
	TextView tv_status;
	TextView tv_point;
	TextView tv_time;

}
