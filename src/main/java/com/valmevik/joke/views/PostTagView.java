/*
 * Builds a grid of clickable tag labels from the tag list held by DatasourceProvider, with four
 * labels per horizontal row and the rows stacked vertically.
 */
package com.valmevik.joke.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevik.joke.R;
import com.valmevik.joke.core.DatasourceProvider;
import com.jalvibex.joke.bean.NtTag;

import java.util.List;

@SuppressLint("NewApi")
public class PostTagView extends LinearLayout {
	/**
	 * Read only inside inflateViewWithTags, so it must be set before that call for the labels to
	 * receive it.
	 */
	private OnClickListener onLableClickListener;
	int MAX = 4;

	public PostTagView(Context context) {
		super(context);
	}

	public PostTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public OnClickListener getOnLableClickListener() {
		return onLableClickListener;
	}
	
	public void inflateViewWithTags() {
		setOrientation(LinearLayout.VERTICAL);
		List<NtTag> tags = DatasourceProvider.getTags().getTags();
		// One LayoutParams instance is shared by every label. Weight 1 splits each row's width
		// evenly among its labels, and the margins are in pixels.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParams.leftMargin = 5;
		layoutParams.rightMargin = 5;
		layoutParams.topMargin = 6;
		layoutParams.bottomMargin = 6;
		layoutParams.weight = 1;
		
		if (tags != null) {
			LinearLayout lastLinearLayout = null;
			int counter = 0;
			for (NtTag tag : tags) {
				// A new row starts at every fourth tag, and the previous row is added first. For
				// example, 10 tags give rows of 4, 4 and 2, and the last two labels each take half
				// the width.
				if (counter % MAX == 0) {
					if (lastLinearLayout != null) {
						addView(lastLinearLayout);
					}
					lastLinearLayout = new LinearLayout(getContext());
					lastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				}

				TextView view = new TextView(getContext());
				view.setGravity(Gravity.CENTER);
				
				String tagName = tag.getTagName();
				view.setBackgroundResource(R.drawable.lable);
				view.setText(tagName);
				view.setTextColor(Color.WHITE);
				view.setPadding(12, 8, 12, 8);
				// The NtTag itself is attached to the view so the click listener can read it back
				// with getTag.
				view.setTag(tag);
				view.setLayoutParams(layoutParams);
				view.setOnClickListener(onLableClickListener);

				lastLinearLayout.addView(view);
				counter++;
			}

			// Adds the final, possibly partial row; an empty list builds no row, so nothing is
			// added. Each call appends to any children already present.
			if (lastLinearLayout != null) {
				addView(lastLinearLayout);
			}
		}
	}

	public void setOnLableClickListener(OnClickListener onLableClickListener) {
		this.onLableClickListener = onLableClickListener;
	}

}
