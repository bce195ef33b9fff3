package www.com.library.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/** UTF-8 URL coding that hands back the input when it cannot be coded. */
public class UrlEncode {

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
