/*
 * Hides the soft keyboard for the window that the given view is attached to; the view only
 * supplies the window token, so any view in that window will do.
 */
package galreza.ezzetech.com.rehanaflexi.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
