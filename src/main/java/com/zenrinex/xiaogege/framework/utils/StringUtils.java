/*
 * Null-tolerant string helpers: number formatting, lenient int and long parsing, equality, blank
 * and phone checks, and a length count that weighs non-ASCII characters double.
 */
package com.zenrinex.xiaogege.framework.utils;

import android.text.Editable;
import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils {
    /**
     * The number of digits after the dot picks a pattern with 0, 1 or 2 decimals, and trailing
     * zeros are stripped afterwards. Example: "1234.50" formats as "1,234.50" and ends as
     * "1,234.5", while "1.999" rounds to "2.00" and ends as "2". Unparsable text formats 0 and
     * gives "0".
     */
    public static String formatNumber(String param) {
        if (TextUtils.isEmpty(param)) {
            return "0";
        }
        int index = param.indexOf(".");
        DecimalFormat format;
        // 有小数点
        if (index > 0) {
            // 位数
            int length = param.length() - param.indexOf(".") - 1;
            if (length == 0) {
                format = new DecimalFormat("###,##0");
            } else if (length == 1) {
                format = new DecimalFormat("###,##0.0");
            } else {
                format = new DecimalFormat("###,##0.00");
            }
        } else {
            format = new DecimalFormat("###,##0");
        }

        double num = 0.0;
        try {
            num = Double.parseDouble(param);
        } catch (Exception e) {} // 格式化错误
        String result = format.format(num);
        int resultIndex = result.indexOf(".");
        if (resultIndex > 0) {
            result = result.replaceAll("0+?$", "");
            result = result.replaceAll("[.]$", "");
        }
        return result;
    }

    /**
     * Empty, non-numeric and out-of-range text all give 0, so a real 0 can't be told apart from a
     * failure.
     */
    public static int parseIntSafe(String text) {
        if(TextUtils.isEmpty(text)) {
          return 0;
        } else {
            try {
                return Integer.valueOf(text);
            } catch (Exception e) {
                return 0;
            }
        }
    }

    public static long parseLongSafe(String text) {
        if(TextUtils.isEmpty(text)) {
            return 0;
        } else {
            try {
                return Long.valueOf(text);
            } catch(Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Two nulls compare unequal here.
     */
    public static boolean equalsNonNull(String param1, String param2) {
        return equalsWithOption(param1, param2, true);
    }

    public static boolean equalsWithOption(String param1, String param2, boolean nullOK) {
        if (param1 == null || param2 == null) {
            return false;
        }
        if (nullOK) {
            return param1.equals(param2);

        } else {
            // With nullOK false, an empty param1 also returns false.
            if (TextUtils.isEmpty(param1) || TextUtils.isEmpty(param1)) {
                return false;
            } else {
                return param1.equals(param2);
            }

        }
    }

    /**
     * A phone number without its area code: 6 to 15 digits.
     */
    public static boolean isValidPhone(String mobile) {
        return mobile != null && mobile.matches("\\d{6,15}");
    }

    public static boolean isNotEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }


    /**
     * True for null, whitespace-only text and the literal string "null".
     */
    public static boolean isBlank(String str) {
        return ((str == null) || ("".equals(str.trim())) || ("null".equals(str)) || (str.equals(" ")));
    }

    public static int getEditableLength(Editable editable) {
        return getWeightedLength(editable.toString().trim());
    }

    /**
     * Characters below 128 count 1 and all others 2, so "ab中" weighs 4. getEditableLength trims
     * before counting.
     */
    public static int getWeightedLength(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int textLengthNum = 0;

        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) < 128) {
                textLengthNum++;
            } else {
                textLengthNum += 2;
            }
        }
        return textLengthNum;
    }
}
