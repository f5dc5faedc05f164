/*
 * Formats timestamps into date strings, works out weekdays, same-day checks and relative "time
 * ago" text, and estimates the current time from a recorded server time. Most formatters accept
 * seconds or milliseconds: a value below 1000000000000 is treated as seconds and multiplied by
 * 1000. getServerTime supplies a ServerTime pairing a wall-clock time with
 * SystemClock.elapsedRealtime taken at the same moment. getRealClientTime adds the time elapsed
 * since then, and containDay, beforeDateTime and the next/back day helpers build on that estimate.
 * Formatting uses the default time zone and SimpleDateFormat's default locale.
 */
package cc.kind.child.util;

import android.content.Context;
import android.os.SystemClock;

import cc.kind.child.R;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ServerTime;
import cc.kind.child.manager.ComponentHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

	/**
	 * 返回月日格式
	 * 
	 * @param timestamp 时间戳（秒或毫秒）
	 * @param targetDay 之后的日期 _如果大于0，就加当前天数
	 * @return mm-dd
	 */
	public static String getDateFromWeek(long timestamp, int targetDay) {
		Date date = null;
		// Anything below 10^12 is taken as seconds, so 1600000000 becomes 1600000000000 ms, while
		// a millisecond value is used unchanged.
		if (timestamp < 1000000000000L) {
			date = new Date(timestamp * 1000);
		} else {
			date = new Date(timestamp);
		}
		// Date normalises an out-of-range day, so adding 3 to the 30th of a 31-day month gives the
		// 2nd of the next month; a negative targetDay moves backwards the same way.
		date.setDate(date.getDate() + targetDay);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		return sdf.format(date);
	}

	public static String formatToDay(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		if (timeStamp < 1000000000000L) {
			return sdf.format(new Date(timeStamp * 1000));
		} else {
			return sdf.format(new Date(timeStamp));
		}

	}

	public static String formatToDay2(long timeStamp) {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);

		if (timeStamp < 1000000000000L) {
			timeStamp = timeStamp * 1000;
		}
		now.setTimeInMillis(timeStamp);
		SimpleDateFormat sdf;
		// The year is omitted only when the timestamp falls in the current local year; any other
		// year, past or future, gets the yyyy-MM-dd form.
		if (year == now.get(Calendar.YEAR)) {
			sdf = new SimpleDateFormat("MM-dd");
		} else {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sdf.format(new Date(timeStamp));
	}

	public static String formatToDateTime(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		if (timeStamp < 1000000000000L) {
			return sdf.format(new Date(timeStamp * 1000));
		} else {
			return sdf.format(new Date(timeStamp));
		}
	}

	public static String formatToDate(long timeStamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		if (timeStamp < 1000000000000L) {
			return sdf.format(new Date(timeStamp * 1000));
		} else {
			return sdf.format(new Date(timeStamp));
		}
	}

	public static String formatToDate2(long timeStamp) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (timeStamp < 1000000000000L) {
			return sdf.format(new Date(timeStamp * 1000));
		} else {
			return sdf.format(new Date(timeStamp));
		}
	}

	public static String formatToYM_T(String strTimeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
		// Milliseconds are made by appending "000" to the text, so the input must be whole seconds
		// in digits; other text makes parseLong throw NumberFormatException.
		long timeStamp = Long.parseLong(strTimeStamp + "" + "000");
		return sdf.format(new Date(timeStamp));
	}

	public static String formatToHHMM(Date time) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(time);
	}

	public static String formatToYearAndMonth(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		if (timeStamp < 1000000000000L) {
			return sdf.format(new Date(timeStamp * 1000));
		} else {
			return sdf.format(new Date(timeStamp));
		}
	}

	public static int getWeek(long timestamp) {
		Calendar cal = Calendar.getInstance();
		if (timestamp < 1000000000000L) {
			cal.setTimeInMillis(timestamp * 1000);
		} else {
			cal.setTimeInMillis(timestamp);
		}
		// 周一为 0，周日为 6
		int week = cal.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday maps 1→6, Monday 2→0 and
		// Saturday 7→5.
		if (week == 1) {
			week = 6;
		} else {
			week = week - 2;
		}
		return week;
	}

	/**
	 * 时间戳是否是同一天
	 */
	public static boolean isTheSameDate(long tLong, long tLong2) {
		Calendar cal = Calendar.getInstance();
		// Both arguments are used as milliseconds with no seconds conversion, and the comparison
		// uses year, month and day in the default time zone.
		cal.setTimeInMillis(tLong);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		cal.setTimeInMillis(tLong2);
		int year2 = cal.get(Calendar.YEAR);
		int month2 = cal.get(Calendar.MONTH);
		int day2 = cal.get(Calendar.DATE);
		if (year == year2 && month == month2 && day == day2) {
			return true;
		}
		return false;
	}

	/**
	 * 比较日期！前者是否不早于后者
	 * 
	 * @return true 为大于或等于
	 */
	public static boolean compareDate(long a, long b) {

		// yyyyMMdd read as an integer equals year*10000+month*100+day, so numeric order matches
		// calendar order and the time of day is ignored.
		int int_a = Integer.parseInt(formatToDateTime(a));
		int int_b = Integer.parseInt(formatToDateTime(b));
		if (int_a >= int_b) {
			return true;
		} else {
			return false;
		}
	}

	public static String friendly_time(Date time_date) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		StringBuilder tTimeBuilder = new StringBuilder();
		long ct = 0;

		Calendar mClendar = Calendar.getInstance();

		// Days are counted by whole 86400000 ms steps after shifting by the local zone offset, so
		// the day boundary is local midnight. A time in the future gives a negative count and falls
		// through to the full format.
		TimeZone tz = TimeZone.getDefault();
		ct = (mClendar.getTimeInMillis() + tz.getOffset(mClendar.getTimeInMillis())) / (86400000)
				- (time_date.getTime() + tz.getOffset(time_date.getTime())) / (86400000);
		Context context = ComponentHolder.getComponent().getContext();

		switch ((int) ct) {
		case 0:
			// Whole hours are truncated, so 59 minutes ago gives h=0 and is shown in minutes.
			int h = (int) ((mClendar.getTimeInMillis() - time_date.getTime()) / 3600000);
			if (h == 0) {
				ct = (mClendar.getTimeInMillis() - time_date.getTime()) / 60000;
				// A gap under one minute divides to 0 and is raised to 1, so a time 30 seconds ago
				// reads as one minute.
				ct = Math.max(ct, 1);
				return tTimeBuilder	.append(ct)
									.append(context.getString(R.string.c_time_ui_1))
									.toString();
			} else {
				return tTimeBuilder	.append(h)
									.append(context.getString(R.string.c_time_ui_2))
									.toString();
			}
		// For yesterday and the day before, a string resource prefix is followed by the HH:mm
		// time.
		case 1:

			return tTimeBuilder	.append(context.getString(R.string.c_time_ui_3))
								.append(sdf.format(time_date))
								.toString();
		case 2:
			return tTimeBuilder	.append(context.getString(R.string.c_time_ui_4))
								.append(sdf.format(time_date))
								.toString();

		// Three or more days back, and any future time (negative count), use the full yy/MM/dd
		// HH:mm form.
		default:

			sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
			return sdf.format(time_date);
		}
	}

	/**
	 * 获取 时 分 _秒级时间戳先转换为毫秒
	 */
	public static int[] getTime(long timestamp) {
		Date date = null;
		if (timestamp < 1000000000000L) {
			date = new Date(timestamp * 1000);
		} else {
			date = new Date(timestamp);
		}
		// Hours and minutes come from the default time zone, with hours in 0-23.
		return new int[] { date.getHours(), date.getMinutes() };
	}

	public static String formatToHHmm(long timeStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// Unlike the other formatters, the value is always used as milliseconds.
		java.util.Date dt = new Date(timeStamp);
		return sdf.format(dt);
	}

	public static String parseTimestampToDateTime(String timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		// As in formatToYM_T, the text must be whole seconds, and "000" turns it into
		// milliseconds.
		timestamp = timestamp + "000";
		long long_timestamp = Long.parseLong(timestamp);
		java.util.Date dt = new Date(long_timestamp);
		return sdf.format(dt);
	}

	public static String getWeek2(long timeStamp) {

		Calendar cal = Calendar.getInstance();
		Date date = new Date(timeStamp);

		cal.setTime(date);
		String ss = "";
		if (cal.get(Calendar.DAY_OF_WEEK) == 1) {
			// ss starts empty, so ss += ss + name leaves just the name; DAY_OF_WEEK is always 1-7,
			// so exactly one branch matches.
			ss += ss + "星期日";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 2) {
			ss += ss + "星期一";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 3) {
			ss += ss + "星期二";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 4) {
			ss += ss + "星期三";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 5) {
			ss += ss + "星期四";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 6) {
			ss += ss + "星期五";
		} else if (cal.get(Calendar.DAY_OF_WEEK) == 7) {
			ss += ss + "星期六";
		}

		return ss;
	}

	public static String parseTimestampToDateTime(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");

		// The value is always treated as seconds here.
		timestamp = timestamp * 1000;
		java.util.Date dt = new Date(timestamp);
		return sdf.format(dt);
	}

	/**
	 * 获取服务器时间，没有有效的服务器时间时使用本地时间
	 */
	public static ServerTime getServerTime() {
		LoginInfo login_info = ComponentHolder.getComponent()
												.getAccountService()
												.getLoginInfo();
		// Without login info, a new local pair is built on each call and is not kept.
		if (login_info == null) {
			ServerTime local_server_time = new ServerTime();
			local_server_time.serverTime = System.currentTimeMillis();
			local_server_time.elapsedRealtime = SystemClock.elapsedRealtime();
			return local_server_time;

		} else {

			// When times is not positive, a fresh local pair replaces the stored one on every
			// call; the stored pair is reused only while times is positive and serverTime is set.
			if (login_info.serverTime == null || login_info.times <= 0) {
				ServerTime local_server_time = new ServerTime();
				local_server_time.serverTime = System.currentTimeMillis();
				local_server_time.elapsedRealtime = SystemClock.elapsedRealtime();
				login_info.serverTime = local_server_time;

				return local_server_time;

			} else {

				return login_info.serverTime;
			}

		}
	}

	/**
	 * 是否与当前真实时间是同一天
	 */
	public static boolean containDay(long localservertime) {

		// Today's yyyyMMdd value comes from the estimated current time; the argument may be
		// seconds or milliseconds because formatToDateTime converts it.
		int real_next_day = getRealDay(getRealClientTime(getServerTime()));
		return getRealDay(localservertime) == real_next_day;
	}

	public static int getRealDay(long localservertime) {
		String date = formatToDateTime(localservertime);
		if (date != null) {
			return Integer.parseInt(date);

		}
		return 0;

	}

	/**
	 * 根据服务器时间和开机后经过的时长计算出大概的当前时间
	 */
	public static long getRealClientTime(ServerTime server_time) {

		// elapsedRealtime counts from boot and ignores wall-clock changes. With serverTime
		// 1000000, a captured elapsedRealtime of 5000 and a current one of 65000, the result is
		// 1060000.
		long real_time = server_time.serverTime + (SystemClock.elapsedRealtime() - server_time.elapsedRealtime);
		return real_time;
	}

	public static long getRealClientTime() {

		return getRealClientTime(getServerTime());
	}

	/**
	 * 得到真实时间 今天开始算
	 */
	public static long getRealClientNextDayTime(int enddate) {
		// The L suffix keeps the product in long arithmetic, so 3 days adds 259200000 ms; steps
		// are fixed 24-hour spans rather than calendar days.
		return getRealClientTime() + enddate * 86400000L;
	}

	/**
	 * 得到真实的 前面的日期的时间戳
	 */
	public static long getRealClientBackDayTime(int enddate) {
		return getRealClientTime() - enddate * 86400000L;
	}

	/**
	 * 是否不早于当前真实时间
	 */
	public static boolean beforeDateTime(long localservertime) {

		long temp_real_client_time = getRealClientTime(getServerTime());
		int real_next_day = getRealDay(temp_real_client_time);
		// The second test works in milliseconds and truncates the estimate to a whole second, so
		// an estimate of 1234567 becomes 1234000 and an argument of 1234000 passes.
		return getRealDay(localservertime) >= real_next_day && (temp_real_client_time / 1000 * 1000 <= localservertime);
	}
}
