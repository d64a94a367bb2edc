package com.valmevik.joke.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmevik.joke.R;

/**
 * "Load more" footer of XListView.
 */
public class XListViewFooter extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private final View content;
    private final TextView hintView;
    private final ProgressBar progressBar;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content = layout.findViewById(R.id.xlistview_footer_content);
        hintView = (TextView) layout.findViewById(R.id.xlistview_footer_hint_textview);
        progressBar = (ProgressBar) layout.findViewById(R.id.xlistview_footer_progressbar);
    }

    public void setState(int state) {
        hintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        hintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
                : R.string.xlistview_footer_hint_normal);
    }

    public void setBottomMargin(int height) {
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        lp.bottomMargin = height;
        content.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        return ((LayoutParams) content.getLayoutParams()).bottomMargin;
    }

    public void hide() {
        content.setVisibility(View.GONE);
    }

    public void show() {
        content.setVisibility(View.VISIBLE);
    }
}
