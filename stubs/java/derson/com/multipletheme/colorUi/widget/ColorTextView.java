// Stand-in for the MultipleTheme library's ColorTextView: a TextView whose text colour a layout
// gives as a theme attribute (android:textColor="?attr/..."); setTheme reads it again from the
// theme it is handed.
package derson.com.multipletheme.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import derson.com.multipletheme.colorUi.ColorUiInterface;

public class ColorTextView extends TextView implements ColorUiInterface {

    private final int textColorAttr;

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColorAttr = ColorLinearLayout.themeAttribute(attrs, "textColor");
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (textColorAttr != 0) {
            TypedArray values = theme.obtainStyledAttributes(new int[] {textColorAttr});
            setTextColor(values.getColorStateList(0));
            values.recycle();
        }
    }

    /**
     * A list row that was in the list's recycler while the theme changed comes back here; it takes
     * its context's current theme.
     */
    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        setTheme(getContext().getTheme());
    }
}
