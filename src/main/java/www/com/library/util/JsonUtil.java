package www.com.library.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import www.com.library.model.DataItemDetail;
import www.com.library.model.DataItemResult;

/** JSON to DataItemDetail / DataItemResult. */
public class JsonUtil {

    /** True for text that parses as a JSON object. */
    public static boolean isJsonData(String s) {
        if (s == null || s.trim().length() == 0) {
            return false;
        }
        try {
            new JSONObject(s);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Every key as text: JSON null becomes "", nested objects and arrays their JSON text. */
    public static void toDataItemDetail(DataItemDetail dst, JSONObject src) {
        Iterator<String> keys = src.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = src.opt(key);
            dst.setStringValue(key, value == null || value == JSONObject.NULL ? "" : String.valueOf(value));
        }
    }

    /** One new item per object element. */
    public static void toDataItemResult(DataItemResult dst, JSONArray src) {
        for (int i = 0; i < src.length(); i++) {
            JSONObject obj = src.optJSONObject(i);
            if (obj != null) {
                DataItemDetail item = new DataItemDetail();
                toDataItemDetail(item, obj);
                dst.addItem(item);
            }
        }
    }
}
