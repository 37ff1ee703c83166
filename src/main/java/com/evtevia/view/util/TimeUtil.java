/*
 * Holds static helpers that turn epoch-millisecond values into formatted date strings, and that
 * describe the gap between two times as a count of years, months, days, hours or minutes. All
 * formatting uses SimpleDateFormat with the default time zone and locale. dateDiff is an instance
 * method, and it parses two strings in a caller-given pattern.
 */
package com.evtevia.view.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	private static final long minute = 60 * 1000;// 1分钟
	private static final long hour = 60 * minute;// 1小时
	private static final long day = 24 * hour;// 1天
	/**
	 * A month is taken as a flat 31 days, so a year here is 12 * 31 = 372 days.
	 */
	private static final long month = 31 * day;// 月
	private static final long year = 12 * month;// 年

	/*
	 * 时间戳转日期
	 */
	public static Date timeStampToDate(long timeStamp) throws ParseException {
		// Formatting to whole seconds and parsing back drops the milliseconds. ParseException is
		// declared because of the parse step.
		Date date = new Date(timeStamp);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String dateStr = simpleDateFormat.format(date);

		SimpleDateFormat NewFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date newdate = NewFormat.parse(dateStr);

		return newdate;
	}

	/*
	 * 毫秒时间戳转日期时间字符串
	 */
	public static String getStrTime(String cc_time3) {

		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		// Long.valueOf throws NumberFormatException for null or non-numeric text, and getStrTimeC,
		// getStrTime2 and getStrTime3 behave the same way.
		long lcc_time = Long.valueOf(cc_time3).longValue();
		re_StrTime = sdf.format(new Date(lcc_time * 1L));
		return re_StrTime;
	}

	public static String getStrTimeC(String cc_time3) {

		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		long lcc_time = Long.valueOf(cc_time3).longValue();
		re_StrTime = sdf.format(new Date(lcc_time * 1L));
		return re_StrTime;
	}

	/**
	 * 毫秒时间戳转日月和时间字符串
	 */
	public static String getStrTime2(String cc_time3) {
		String re_StrTime = null;
		// Produces two lines: the day and month with a literal suffix, then the hours and minutes.
		SimpleDateFormat sdf = new SimpleDateFormat("ddMM月\nHH:mm");
		long lcc_time = Long.valueOf(cc_time3).longValue();
		re_StrTime = sdf.format(new Date(lcc_time * 1L));
		return re_StrTime;
	}

	/**
	 * 毫秒时间戳转日期字符串
	 */
	public static String getStrTime3(String cc_time3) {
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		long lcc_time = Long.valueOf(cc_time3).longValue();
		re_StrTime = sdf.format(new Date(lcc_time * 1L));
		return re_StrTime;
	}

	/**
	 * 日期变成文字描述，如3天前
	 * 
	 * @param date
	 * @return
	 */
	public static String getTimeFormatText(Date date) {
		if (date == null) {
			return null;
		}
		// Every comparison below is strict. A gap of exactly one hour falls to the minute branch
		// and gives "60分钟前". A future date gives a negative diff, which returns "刚刚".
		long diff = new Date().getTime() - date.getTime();
		long r = 0;
		if (diff > year) {
			r = (diff / year);
			return r + "年前";
		}
		if (diff > month) {
			r = (diff / month);
			return r + "个月前";
		}
		if (diff > day) {
			r = (diff / day);
			return r + "天前";
		}
		if (diff > hour) {
			r = (diff / hour);
			return r + "个小时前";
		}
		if (diff > minute) {
			r = (diff / minute);
			return r + "分钟前";
		}
		return "刚刚";
	}

	// 根据两个时间戳的毫秒数算出两个时间之间相差的天数、小时数、分钟数及秒数
	public static float getDistanceTime(long time1, long time2) {
		float day = 0;
		float hour = 0;
		float min = 0;
		float sec = 0;
		float diff;

		if (time1 < time2) {
			diff = time2 - time1;
		} else {
			diff = time1 - time2;
		}
		// The division is floating point, so day is a fractional count of days. For example, 36
		// hours (129600000 ms) gives 1.5 days and hour 0. day is zero only when the two times are
		// equal.
		day = diff / (24 * 60 * 60 * 1000);
		hour = (diff / (60 * 60 * 1000) - day * 24);
		min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		Log.i("day ", "" + day);
		Log.i("hour ", "" + hour);
		Log.i("hour2 ", "" + hour / 24);
		Log.i("hour ", "" + min);
		Log.i("hour ", "" + min / 1440);
		Log.i("sec ", "" + sec);
		// This branch is reached only when diff is zero, and then it returns sec, which is 0.
		if (day == 0) {
			if (hour != 0) {
				day = hour / 24;
			} else {
				if (min != 0) {
					day = min / 1440;
				} else {
					day = sec;
				}
			}
		}
		return day;
	}

	public static String getDistanceTime2(long time1, long time2) {

		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		long diff;
		String flag = "";
		// The flag is "前" when time1 is earlier than time2, and "后" otherwise, including when the
		// times are equal.
		if (time1 < time2) {
			diff = time2 - time1;
			flag = "前";
		} else {
			diff = time1 - time2;
			flag = "后";
		}
		// Integer division truncates. For example, a gap of 5400000 ms gives day 0 and hour 1, so
		// the method returns "1小时" plus the flag. A gap under one minute returns "刚刚".
		day = diff / (24 * 60 * 60 * 1000);
		hour = (diff / (60 * 60 * 1000) - day * 24);
		min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
		sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		if (day != 0)
			return day + "天" + flag;
		if (hour != 0)
			return hour + "小时" + flag;
		if (min != 0)
			return min + "分钟" + flag;

		return "刚刚";

	}

	// 计算两个日期之间相差的天数(String, String, String)
	public long dateDiff(String startTime, String endTime, String format) {
		// 按照传入的格式生成一个simpledateformate对象
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long nh = 1000 * 60 * 60;// 一小时的毫秒数
		long nm = 1000 * 60;// 一分钟的毫秒数
		long ns = 1000;// 一秒钟的毫秒数
		long diff;

		long day = 0;
		try {
			// 获得两个时间的毫秒时间差异
			diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
			// The remainder chain splits diff into whole days, hours, minutes and seconds, but
			// only day is used afterward.
			day = diff / nd;// 计算差多少天
			long hour = diff % nd / nh;// 计算差多少小时
			long min = diff % nd % nh / nm;// 计算差多少分钟
			long sec = diff % nd % nh % nm / ns;// 计算差多少秒//输出结果
			System.out.println("时间相差：" + day + "天" + hour + "小时" + min + "分钟"
					+ sec + "秒。");
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// A gap of one or more days returns the day count, and a gap under one day, in either
		// direction, returns 1. A gap of minus one day or more returns 0, as does a parse failure.
		if (day >= 1) {

			return day;
		} else {
			if (day == 0) {
				return 1;
			}
		}
		return 0;
	}

}
