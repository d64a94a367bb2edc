/*
 * Passes the theme resource to Dialog and adds nothing else.
 */
package com.valmevik.joke.customcontrols;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a given theme.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
