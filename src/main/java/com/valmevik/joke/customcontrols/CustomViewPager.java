/*
 * Adds no behaviour to ViewPager and offers only the constructor that layout inflation calls with
 * XML attributes.
 */
package com.valmevik.joke.customcontrols;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager placed in the my-posts and review layouts.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
