package www.com.library.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/** A price with some of its digits drawn larger. */
public class PriceTextView extends TextView {

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * zoomRule "a#b": counted from the end of the price and in digits only, the a last digits stay
     * as they are and the b digits before them are enlarged ("1#2" on 1.23456 enlarges "45"). A
     * rule that is empty or not of that form shows the plain price. flag is reserved (all callers
     * pass false).
     */
    public void updateWithPrice(String price, String zoomRule, boolean flag) {
        String[] rule = zoomRule == null ? new String[0] : zoomRule.split("#");
        int skip, count;
        try {
            skip = Integer.parseInt(rule[0]);
            count = Integer.parseInt(rule[1]);
        } catch (Exception e) {
            setText(price);
            return;
        }
        int end = price.length(), start;
        for (int digits = 0; end > 0 && digits < skip; end--) {
            digits += Character.isDigit(price.charAt(end - 1)) ? 1 : 0;
        }
        for (start = end; start > 0 && count > 0; start--) {
            count -= Character.isDigit(price.charAt(start - 1)) ? 1 : 0;
        }
        SpannableString text = new SpannableString(price);
        if (start < end) {
            text.setSpan(new RelativeSizeSpan(1.4f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(text);
    }
}
