// Stand-in for derson.com.multipletheme.colorUi.ColorUiInterface (MultipleTheme library): a view
// that re-reads its colours from a theme.
package derson.com.multipletheme.colorUi;

import android.content.res.Resources;

public interface ColorUiInterface {
    void setTheme(Resources.Theme theme);
}
