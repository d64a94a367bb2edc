package com.valmevik.joke.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.valmevik.joke.R;

/**
 * Dialog asking the user to rate the app: feedback, rate or no thanks.
 */
public class EvaluationDialogView extends Dialog implements View.OnClickListener {
    private OnEvaluationDialogClickListener listener;

    public interface OnEvaluationDialogClickListener {
        void onFeedbackClick();

        void onRateClick();

        void onCancelClick();
    }

    public EvaluationDialogView(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_evaluation);
        findViewById(R.id.main_evaluation_tucao).setOnClickListener(this);
        findViewById(R.id.main_evaluation_bt_ok).setOnClickListener(this);
        findViewById(R.id.main_evaluation_refuse).setOnClickListener(this);
    }

    public void setOnEvaluationDialogClickListener(OnEvaluationDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.main_evaluation_tucao:
                listener.onFeedbackClick();
                break;
            case R.id.main_evaluation_bt_ok:
                listener.onRateClick();
                break;
            case R.id.main_evaluation_refuse:
                listener.onCancelClick();
                break;
        }
    }
}
