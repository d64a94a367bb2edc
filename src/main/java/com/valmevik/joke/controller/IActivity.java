/*
 * Shared image-loading settings as interface constants, reachable by every screen that implements
 * the two set-up methods.
 */
package com.valmevik.joke.controller;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * What every screen of the older version offers: its two set-up steps, and the image loading
 * options its lists and pages share.
 */
public interface IActivity {

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	/**
	 * The same object as options, under a second name.
	 */
	DisplayImageOptions imageOptions = options;
	/**
	 * No memory cache, so full-size detail pictures are kept only on disk.
	 */
	DisplayImageOptions detailImageOptions = new DisplayImageOptions.Builder()
			.cacheOnDisk(true).build();
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	ImageLoadingListener listener = new SimpleImageLoadingListener();

	void initUI();

	void initObj();
}
