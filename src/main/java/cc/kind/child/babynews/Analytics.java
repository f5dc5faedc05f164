/*
 * Forwards activity lifecycle, page and custom events to MobclickAgent, and wraps each call in a
 * try/catch that only prints the stack trace, so an analytics failure does not reach the caller.
 * The three school-tagged events share one payload: a single SCHOOL_NAME entry built as
 * kindergarten name, underscore, kindergarten id. That data comes either from a passed BabyInfo or
 * from the account service reached through ComponentHolder. Login errors are reported with the
 * token and the app version code prefixed to each value.
 */
package cc.kind.child.babynews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计
 */
public class Analytics {

	/**
	 * Pairs with resumeStatistics for the same activity.
	 */
	public static void pauseStatistics(Activity activity) {
		try {
			MobclickAgent.onPause(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void resumeStatistics(Activity activity) {
		try {
			MobclickAgent.onResume(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pairs with endPage, which should receive the same pageName so the start and end calls match
	 * up.
	 */
	public static void startPage(String pageName) {
		try {
			MobclickAgent.onPageStart(pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void endPage(String pageName) {
		try {
			MobclickAgent.onPageEnd(pageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns without reporting when userInfo is null; otherwise sends event P_Android with
	 * SCHOOL_NAME such as "Sunshine_42" for name Sunshine and id 42. A null name or id is appended
	 * by StringBuilder as the text "null".
	 */
	public static void reportSchoolEvent(Context context, BabyInfo userInfo) {
		if (null == userInfo) {
			return;
		}
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			StringBuilder builder = new StringBuilder();
			builder.append(userInfo.getKindergarten_name()).append("_")
					.append(userInfo.getKindergarten_id());
			String str = builder.toString();
			map.put("SCHOOL_NAME", str);
			builder.setLength(0);
			MobclickAgent.onEvent(context, "P_Android", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportNewsEvent(Context context) {
		try {
			// Baby info is read at call time, so nothing is sent while no account baby info is
			// available, and any failure along this lookup chain is caught below.
			BabyInfo userInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (userInfo != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder builder = new StringBuilder();
				builder.append(userInfo.getKindergarten_name()).append("_")
						.append(userInfo.getKindergarten_id());
				String str = builder.toString();
				map.put("SCHOOL_NAME", str);
				builder.setLength(0);
				MobclickAgent.onEvent(context, "P_Android_BabyNews", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportNurseryNewsEvent(Context context) {
		try {
			BabyInfo userInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (userInfo != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder builder = new StringBuilder();
				builder.append(userInfo.getKindergarten_name()).append("_")
						.append(userInfo.getKindergarten_id());
				String str = builder.toString();
				map.put("SCHOOL_NAME", str);
				builder.setLength(0);
				MobclickAgent.onEvent(context, "P_Android_NurseryNews", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportAccountChangeEvent(Context context) {
		try {
			BabyInfo userInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if (userInfo != null) {
				HashMap<String, String> map = new HashMap<String, String>();
				StringBuilder builder = new StringBuilder();
				builder.append(userInfo.getKindergarten_name()).append("_")
						.append(userInfo.getKindergarten_id());
				String str = builder.toString();
				map.put("SCHOOL_NAME", str);
				builder.setLength(0);
				MobclickAgent.onEvent(context, "P_Android_ChangeAccount", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void reportLoginError(Context context, String token,
			String errorCode, String errorMessage, String exception, String url) {
		// Stays 0 when the package lookup fails, so the event is still sent, carrying version 0.
		int versionCode = 0;

		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			// Refreshes MobclickAgent's online configuration before the event is recorded.
			MobclickAgent.updateOnlineConfig(context);

			HashMap<String, String> map = new HashMap<String, String>();
			// Each value is prefixed with token and version code: token "abc", version 12 and
			// errorCode "401" give "abc_12_401".
			map.put("errorCode",
					String.format("%s_%s_%s", token, versionCode, errorCode));
			map.put("errorMsg",
					String.format("%s_%s_%s", token, versionCode, errorMessage));
			map.put("exception",
					String.format("%s_%s_%s", token, versionCode, exception));
			map.put("url", String.format("%s_%s_%s", token, versionCode, url));
			// 用户明细：token_版本号_errorCode_exception
			StringBuilder builder = new StringBuilder();
			// userDetail joins four parts, for example "abc_12_401_timeout", unlike the three-part
			// values above.
			builder.append(token).append("_").append(versionCode).append("_")
					.append(errorCode).append("_").append(exception);
			String userDetail = builder.toString();
			map.put("userDetail", userDetail);
			builder.setLength(0);
			MobclickAgent.onEvent(context, "P_Android_login_error_count", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
