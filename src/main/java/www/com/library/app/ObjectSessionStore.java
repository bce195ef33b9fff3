/*
 * Each get, put and remove goes through Collections.synchronizedMap, so a single call is atomic;
 * getObject returns null both for a missing key and for a stored null.
 */
package www.com.library.app;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Process-wide objects by key; an entry stays until it is removed. */
public class ObjectSessionStore {
    private static final Map<String, Object> mObjects = Collections.synchronizedMap(new HashMap<String, Object>());

    public static Object getObject(String key) {
        return mObjects.get(key);
    }

    public static void setObject(String key, Object value) {
        mObjects.put(key, value);
    }

    public static void removeObject(String key) {
        mObjects.remove(key);
    }
}
