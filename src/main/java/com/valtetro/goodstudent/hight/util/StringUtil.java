/*
 * Checks mobile-number format and turns line breaks into HTML breaks.
 */
package com.valtetro.goodstudent.hight.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Requires exactly eleven digits, starting with 1 and with a second digit from 3 to 9; ten
     * digits or a second digit of 2 fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为 11 位的手机号码
     */
    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 把文本中的换行变成 html 的换行，其余标记原样保留
     */
    public static String parseStringToHtml(String text) {
        // CRLF is replaced first so it becomes a single <br/>. Null text throws
        // NullPointerException.
        return text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }
}
