package www.com.library.view;

import android.content.res.ColorStateList;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view whose text colour follows its pressed and selected state. */
public class TintTextView extends TextView {

    public TintTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ARGB colours: pressedColor while pressed or selected, normalColor otherwise (0 is transparent). */
    public void setColorValue(int normalColor, int pressedColor) {
        setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, pressedColor, normalColor}));
    }
}
