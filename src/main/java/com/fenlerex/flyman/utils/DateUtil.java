package com.fenlerex.flyman.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Formats a time in milliseconds with the given pattern.
     */
    public static String formatLongTime(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }
}
