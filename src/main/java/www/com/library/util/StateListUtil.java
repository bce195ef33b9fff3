/*
 * Builds a StateListDrawable from two drawable resources.
 */
package www.com.library.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;

/** State-list drawables built in code. */
public class StateListUtil {

    /** pressedResId while pressed or selected, normalResId otherwise. */
    public static Drawable getDrawList(Context context, int normalResId, int pressedResId) {
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressed = ContextCompat.getDrawable(context, pressedResId);
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_selected}, pressed);
        // StateListDrawable uses the first entry whose states match. This empty set matches
        // everything, so it must come last or it would hide the pressed and selected entries.
        drawable.addState(new int[]{}, ContextCompat.getDrawable(context, normalResId));
        return drawable;
    }
}
