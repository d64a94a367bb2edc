package com.valmevik.joke.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.valmevik.joke.R;

/**
 * Small loading dialog with a message.
 */
public class MyCustomProgressDialog extends Dialog {

    public MyCustomProgressDialog(Context context, String message) {
        super(context, R.style.CustomProgressDialog);
        setContentView(R.layout.custom_progress_dialog_layout);
        ((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(message);
    }
}
