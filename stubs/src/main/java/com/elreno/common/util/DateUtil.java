// 替身：厂商公共库 com.elreno.common.util.DateUtil（日期格式化）
package com.elreno.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * 按指定格式把日期转为字符串
     */
    public static String dateToStr(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(pattern).format(date);
    }
}
