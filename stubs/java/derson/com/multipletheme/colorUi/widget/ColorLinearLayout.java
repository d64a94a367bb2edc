// Stand-in for the MultipleTheme library's ColorLinearLayout: a LinearLayout whose background a
// layout gives as a theme attribute (android:background="?attr/..."); setTheme reads it again
// from the theme it is handed.
package derson.com.multipletheme.colorUi.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import derson.com.multipletheme.colorUi.ColorUiInterface;

public class ColorLinearLayout extends LinearLayout implements ColorUiInterface {

    private final int backgroundAttr;

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundAttr = themeAttribute(attrs, "background");
    }

    @Override
    public void setTheme(Resources.Theme theme) {
        if (backgroundAttr != 0) {
            TypedArray values = theme.obtainStyledAttributes(new int[] {backgroundAttr});
            setBackground(values.getDrawable(0));
            values.recycle();
        }
    }

    /** The theme attribute a layout gives for android:name ("?attr/..."), or 0 for a plain value. */
    static int themeAttribute(AttributeSet attrs, String name) {
        String value = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", name);
        if (value == null || !value.startsWith("?")) {
            return 0;
        }
        try {
            return Integer.parseInt(value.substring(1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
