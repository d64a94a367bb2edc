/*
 * A screen that only sets its layout over BaseActivity's gesture, back-key and theme handling,
 * without calling initUI.
 */
package com.valmevik.joke.controller;

import android.os.Bundle;

@SuppressWarnings("deprecation")
public class FavoriteActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903043);
	}

	@Override
	public void inflateUiWithDetailInfo() {

	}
}
