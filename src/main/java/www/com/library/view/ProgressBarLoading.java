/*
 * Draws a filled bar whose width is a share of the view's width. The value is set at once or
 * animated toward a target, and the bar fades out when hidden.
 */
package www.com.library.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Thin progress line for page loads, 0 to 100. */
public class ProgressBarLoading extends View {
    private final Paint mPaint = new Paint();
    /**
     * A float, so animated steps between whole percentages are drawn as they happen.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public interface OnEndListener {
        void onEnd();
    }

    public ProgressBarLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2D8CF0);
    }

    public void setNormalProgress(int progress) {
        stopAnimator();
        mProgress = progress;
        invalidate();
    }

    /** Moves from the current value to target over durationMs, then calls listener.onEnd(). */
    public void setCurProgress(int target, long durationMs, final OnEndListener listener) {
        stopAnimator();
        // The animation starts from the value now drawn, so a new target continues from where an
        // interrupted animation stopped.
        mAnimator = ValueAnimator.ofFloat(mProgress, target).setDuration(durationMs);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    /** Fades out and ends INVISIBLE, ready to show again from 0. */
    public void hideProgressWithAnim() {
        animate().alpha(0f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.INVISIBLE);
                // Once the view is hidden, alpha is restored and progress set to zero, so the next
                // time it is made visible it shows opaque and empty.
                setAlpha(1f);
                mProgress = 0;
            }
        });
    }

    private void stopAnimator() {
        if (mAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise call onEnd for an animation that never reached its target.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a width of 1080 px and a progress of 50, the bar spans 540 px from the left edge.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
