package www.com.library.app;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Stack of the live activities. The base activity pushes itself in onCreate and pops itself in
 * onDestroy; the last pushed is the top.
 */
public class AppActivities {
    private static AppActivities mInstance;
    private final ArrayList<Activity> mStack = new ArrayList<>();

    public static synchronized AppActivities getSingleton() {
        if (mInstance == null) {
            mInstance = new AppActivities();
        }
        return mInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        mStack.remove(activity);
        mStack.add(activity);
    }

    public synchronized void popActivity(Activity activity) {
        mStack.remove(activity);
    }

    /**
     * The top activity that is not finishing, so a caller that has just finished itself gets the
     * one underneath; null when there is none.
     */
    public synchronized Activity currentActivity() {
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (!mStack.get(i).isFinishing()) {
                return mStack.get(i);
            }
        }
        return null;
    }

    public synchronized boolean isStackActivity(String simpleName) {
        for (Activity activity : mStack) {
            if (activity.getClass().getSimpleName().equals(simpleName)) {
                return true;
            }
        }
        return false;
    }

    /** Finishes and drops every activity whose simple name differs from the given one (null: all). */
    public synchronized void popAllActivityExceptOne(String simpleName) {
        for (Activity activity : new ArrayList<>(mStack)) {
            if (!activity.getClass().getSimpleName().equals(simpleName)) {
                mStack.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivities() {
        popAllActivityExceptOne(null);
    }
}
