// Stand-in for derson.com.multipletheme.colorUi.util.ColorUiUtil (MultipleTheme library): walks a
// view tree and hands the theme to every view that takes one.
package derson.com.multipletheme.colorUi.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import derson.com.multipletheme.colorUi.ColorUiInterface;

public class ColorUiUtil {

    public static void changeTheme(View rootView, Resources.Theme theme) {
        if (rootView == null) {
            return;
        }
        if (rootView instanceof ColorUiInterface) {
            ((ColorUiInterface) rootView).setTheme(theme);
        }
        if (rootView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) rootView;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeTheme(group.getChildAt(i), theme);
            }
        }
    }
}
