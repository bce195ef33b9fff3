/*
 * Lays out a row of image dots and marks one as selected by swapping its image resource.
 */
package www.com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Page-indicator dots. */
public class ScrollPoints extends LinearLayout {
    private int mNormalResId, mSelectedResId, mSelected;

    public ScrollPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** count dots, the one at selectedIndex drawn with selectedResId; flag is reserved (false). */
    public void initPoints(Context context, int count, int selectedIndex, int normalResId, int selectedResId, boolean flag) {
        removeAllViews();
        mNormalResId = normalResId;
        mSelectedResId = selectedResId;
        // Converts 4 dp to pixels; at density 2 that is 8 px on each side.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView point = new ImageView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            // Dots get no image here; changeSelectedPoint below sets the image on every one.
            addView(point, params);
        }
        changeSelectedPoint(selectedIndex);
    }

    public void changeSelectedPoint(int index) {
        // An index outside 0 to count-1 leaves every dot showing the normal image.
        mSelected = index;
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i == mSelected ? mSelectedResId : mNormalResId);
        }
    }
}
