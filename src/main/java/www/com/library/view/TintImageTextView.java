package www.com.library.view;

import android.content.Context;
import android.util.AttributeSet;

/** A TintTextView that carries an icon as its compound drawable. */
public class TintImageTextView extends TintTextView {

    public TintImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
