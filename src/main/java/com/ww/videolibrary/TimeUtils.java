/*
 * Static helpers that format epoch milliseconds with SimpleDateFormat patterns and parse
 * yyyy-MM-dd text back into timestamps. They also render millisecond spans as day/hour/minute text
 * and format doubles to one decimal place. Every call builds its own formatter, so no formatter
 * instance is shared between calls or threads. All date formatting and parsing use the default
 * time zone.
 */
package com.ww.videolibrary;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

	public static final String FORMAT_TYPE = "yyyy-MM-dd HH:mm";
    public static final String FORMAT_TYPE_2 = "yyyy-MM-dd";
    public static final String FORMAT_TYPE_FULL = "yyyy-MM-dd HH:mm:ss";

    /**
     * Gets the start of today by formatting the current time as yyyy-MM-dd and parsing it back,
     * which drops the hour, minute and second. The result is midnight in the default zone, in
     * epoch ms, or 0 if parsing fails.
     */
    public static long getTimeMorning() {
        long time = 0;
        Date dNow = new Date(); // 当前时间

        SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_TYPE_2); // 设置时间格式
        sdf.setTimeZone(TimeZone.getDefault());
        String defaultStartDate = sdf.format(dNow); // 格式化当天日期
        try {
            time = sdf.parse(defaultStartDate).getTime();
        } catch (ParseException e) {
            System.out.println("error:" + e);
        }

        return time;
    }


	/**
	 * 格式化时间
	 * @param time
     * @return
     */
	public static String getSimpleTime(long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat(FORMAT_TYPE);// 设置日期格式
		return df.format(date);
	}


    public static String getSimpleTimeFull(long time) {
        Date date = new Date(time);
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_TYPE_FULL);// 设置日期格式
        return df.format(date);
    }

    public static String getSimpleTime2(long time) {
        Date date = new Date(time);
        SimpleDateFormat df = new SimpleDateFormat(FORMAT_TYPE_2);// 设置日期格式
        return df.format(date);
    }


 	/**
 	 * 保留一位小数的格式化
 	 * @param dou
 	 * @return
 	 */
	public static String getDoubleFormat(double dou) {
		// "0.0" keeps the leading zero, so 0.5 formats as "0.5" and 0 as "0.0"; the separator is
		// forced to '.' regardless of locale.
		DecimalFormat decimalFormat=new DecimalFormat("0.0");
		DecimalFormatSymbols decimalFormatSymbols= new DecimalFormatSymbols();
		decimalFormatSymbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);//将格式应用于格式化器
		return decimalFormat.format(dou);
	}

    /**
     * Drops a trailing ".0" so that whole numbers print bare, e.g. 2.0 becomes "2" while 2.5 stays
     * "2.5".
     */
    public static String getDefaultDoubleFormat(double dou) {
        String format = getDoubleFormat(dou);
        if (!TextUtils.isEmpty(format)) {
            if (format.endsWith(".0")) {
                format = format.substring(0, format.length() - 2);
            }
        }
        return format;
    }


	/**
	 * The pattern is supplied by the caller; the SimpleDateFormat constructor throws
	 * IllegalArgumentException on an invalid pattern.
	 */
	public static String getDayTime(String format, long time) {
		Date date = new Date(time);
		SimpleDateFormat df = new SimpleDateFormat(format);// 设置日期格式
		return df.format(date);
	}

    /**
     * Worked example: 90,061,000 ms gives 1501 minutes, so day = 1, hour = 61 / 60 = 1 and minute
     * = 1501 % 60 = 1, producing "1day1hour1min". Any part that is zero is left out, so a span
     * under one minute returns "". Leftover seconds are truncated away.
     */
    public static String getStringPeriod(long starttime, long endtime) {
        long l = endtime - starttime;//时间间隔
        long min = l / (1000 * 60);//将毫秒转换为分钟
        int minAll = (int) min;
        int day, hour;//用于格式化时间
        if (minAll / (24 * 60) != 0) {
            day = minAll / (24 * 60);
            hour = (int) (min % (24 * 60)) / 60;
        } else {
            day = 0;
            hour = minAll / 60;
        }
        int minute = minAll % 60;
        StringBuffer sb = new StringBuffer();
        if (day != 0) {
            sb.append(day);
            sb.append("day");
        }
        if (hour != 0) {
            sb.append(hour);
            sb.append("hour");
        }
        if (minute != 0) {
            sb.append(minute);
            sb.append("min");
        }
        return sb.toString();
    }

    /**
     * Uses the same breakdown as getStringPeriod but returns only the whole-day count. For
     * example, 3000 minutes gives "2", and any span shorter than one day gives "".
     */
    public static String getStringPeriodDay(long starttime, long endtime) {
        long l = endtime - starttime;//时间间隔
        long min = l / (1000 * 60);//将毫秒转换为分钟
        int minAll = (int) min;
        int day, hour;//用于格式化时间
        if (minAll / (24 * 60) != 0) {
            day = minAll / (24 * 60);
            hour = (int) (min % (24 * 60)) / 60;
        } else {
            day = 0;
            hour = minAll / 60;
        }
        int minute = minAll % 60;
        StringBuffer sb = new StringBuffer();
        if (day != 0) {
            sb.append(day);
        }

        return sb.toString();
    }

    /**
     * 将选择标准时间转成时间戳
     * @param strTime
     * @return
     */
    public static Long getTimestamp(String strTime) {
        Long l = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(FORMAT_TYPE_2);
            Date date = formatter.parse(strTime);
            l = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return l;
    }

    /**
     * True when endDate - startDate is at least 315360000, measured in the same units as the
     * inputs. A null argument throws NullPointerException on unboxing.
     */
    public static boolean isAllLife(Long startDate, Long endDate) {
        Long dLen = endDate - startDate;
        if (dLen >= 315360000) {
            return true;
        }
        return false;
    }

    /**
     * 小时数转毫秒数
     * @param hour
     * @return
     */
    public static long getMillisFromHour(int hour) {
        // long arithmetic: 3,600,000 per hour, so large hour counts do not overflow.
        return 60L * 60 * hour * 1000;
    }
}
