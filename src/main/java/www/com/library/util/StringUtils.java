package www.com.library.util;

import java.util.ArrayList;

/** String helpers. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isHasStrInArray(String s, ArrayList<String> list) {
        return list != null && list.contains(s);
    }

    /** A new list without the null and empty entries; a null array gives an empty list. */
    public static ArrayList<String> removeNullStrInStrArr(String[] arr) {
        ArrayList<String> list = new ArrayList<>();
        if (arr != null) {
            for (String s : arr) {
                if (!isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }
}
