/*
 * A Dialog subclass that keeps the context and, optionally, a layout resource ID. onCreate only
 * calls the superclass, so the stored layout is not applied here.
 */
package com.valmevik.joke.customcontrols;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class BeautifulDialog extends Dialog {
    Context context;
    int layoutView;

    /**
     * Private, so callers outside must choose a theme through one of the public constructors.
     */
    private BeautifulDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BeautifulDialog(Context context,int theme){
        super(context, theme);
        this.context = context;
    }

    public BeautifulDialog(Context context,int theme,int layoutView){
        super(context,theme);
        this.context = context;
        this.layoutView = layoutView;
    }

    /**
     * Unlike the others, this constructor leaves context null and layoutView 0.
     */
    public BeautifulDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
