/*
 * Appends text pieces to one SpannableStringBuilder, each piece with its own colour span.
 */
package www.com.library.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

/** Builds a text piece by piece, each piece in its own colour. */
public class UISpannableStringBuilder {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public void reset() {
        mBuilder.clear();
        mBuilder.clearSpans();
    }

    public void setForegroundColorSpanString(String text, int color) {
        append(text, new ForegroundColorSpan(color));
    }

    public void setBackgroundColorSpanString(String text, int color) {
        append(text, new BackgroundColorSpan(color));
    }

    private void append(String text, Object span) {
        // The start is taken before appending, so the span covers only the new piece.
        // EXCLUSIVE_EXCLUSIVE keeps later pieces from taking on its colour.
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(span, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public CharSequence getBuilder() {
        // Returns the live builder, so later appends or a reset change text already handed out.
        return mBuilder;
    }
}
