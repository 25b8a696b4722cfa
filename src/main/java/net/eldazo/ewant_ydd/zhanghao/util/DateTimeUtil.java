/*
 * Turns a server time given as a millisecond count into display text.
 */
package net.eldazo.ewant_ydd.zhanghao.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * 服务端时间(毫秒数)转成"yyyy-MM-dd HH:mm", null返回null.
     */
    public static String getTimeString(String time) {
        if (time == null) {
            return null;
        }
        try {
            // Formats in the device's default time zone; a value that is not a whole number is
            // returned as it came.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time)));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
