package www.com.library.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Exact decimal arithmetic and lenient number parsing. */
public class DoubleConverter {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    /** Two decimals, half up. */
    public static String to2Decimal(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "12" and "12.0" give 12; null, "" and other text give 0. */
    public static int toIntData(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (Exception e2) {
                return 0;
            }
        }
    }
}
