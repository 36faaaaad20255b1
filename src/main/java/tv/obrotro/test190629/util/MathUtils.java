/*
 * Formats numeric strings through BigDecimal.
 */
package tv.obrotro.test190629.util;

import java.math.BigDecimal;

/**
 * 数字工具。
 */
public class MathUtils {

    /**
     * 去掉价格末尾多余的 0，例如 "19.90" 为 "19.9"，"9.00" 为 "9"；不是数字时原样返回。
     */
    public static String removeZero(String number) {
        // A null or non-numeric input throws inside the try, and the input is returned as is.
        // Scientific notation is expanded: "1E+3" comes back as "1000" through toPlainString.
        try {
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return number;
        }
    }
}
