/*
 * Keeps a map from tag to fragment for each activity, so a host can look up a tab fragment it
 * built before instead of creating it again; every method locks the single instance.
 */
package www.com.library.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.WeakHashMap;

/**
 * Tag cache of the tab fragments, kept per activity instance. The fragment transactions are the
 * host activity's business.
 */
public class FragmentsManagerUtil {
    private static FragmentsManagerUtil mInstance;
    /**
     * Weak keys let an entry go once the activity is otherwise unreachable; until then, the inner
     * map holds its fragments strongly.
     */
    private final WeakHashMap<Activity, HashMap<String, PushMsgTabFragment>> mFragments = new WeakHashMap<>();

    public static synchronized FragmentsManagerUtil instance() {
        if (mInstance == null) {
            mInstance = new FragmentsManagerUtil();
        }
        return mInstance;
    }

    public synchronized PushMsgTabFragment getFragmentbyTag(Activity activity, String tag) {
        HashMap<String, PushMsgTabFragment> map = mFragments.get(activity);
        // Null both when the activity has no map yet and when the tag is absent from its map.
        return map == null ? null : map.get(tag);
    }

    public synchronized void addPushMsgTabFragment(Activity activity, PushMsgTabFragment fragment, String tag) {
        HashMap<String, PushMsgTabFragment> map = mFragments.get(activity);
        if (map == null) {
            map = new HashMap<>();
            mFragments.put(activity, map);
        }
        map.put(tag, fragment);
    }

    public synchronized void removeFragmentbyTag(Activity activity, String tag) {
        HashMap<String, PushMsgTabFragment> map = mFragments.get(activity);
        if (map != null) {
            map.remove(tag);
        }
    }
}
