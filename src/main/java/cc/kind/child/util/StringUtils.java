/*
 * Gathers string helpers: clipboard copy for two Android API levels, nickname messages built from
 * string resources, signed upyun access URLs that expire after ten minutes, and upload path
 * builders. It also holds blank checks, email and phone validation, and lenient number and boolean
 * parsing. isEmpty is the shared blank test, used by the URL signers here and by RecorderUtils.
 * The parse helpers swallow every exception and fall back to a default instead of failing.
 */
package cc.kind.child.util;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

import cc.kind.child.R;
import cc.kind.child.application.CYApplication;

import java.io.File;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** email验证正则 */
	private final static Pattern emailer = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

	/** 电话号码验证正则 */
	private final static Pattern phoner = Pattern
			.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");

	/**复制到剪切板
	 * @param context
	 * @param text
	 * */
	@SuppressLint("NewApi")
	public static void copyToClipboardFromAPI11(Context context,String text){
		// Uses the content ClipboardManager, which needs API 11; the API 8 variant below casts the
		// same service to the older text ClipboardManager.
		android.content.ClipboardManager clipboard=
		(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
	
	/** 复制到剪切板
	 * @param  context
	 * @param text */
	@SuppressWarnings("deprecation")
	public static void copyToClipboardFromAPI8(Context context,String text){
		android.text.ClipboardManager clipboard=
		(android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
	}
	/**
	 * 根据影响力码得到影响力文字表述
	 * 
	 * @param type
	 *            影响力码
	 * @return 影响力文字表述
	 */
	public static String getImpact(Context context, String nickname, int type) {

		// Types 1 to 6 each pick their own suffix resource to append to nickname; any other value
		// uses c_general_ui_74.
		String result = "";
		switch (type) {
		case 1:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_75)).toString();
			break;
		case 2:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_76)).toString();
			break;
		case 3:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_77)).toString();
			break;
		case 4:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_78)).toString();
			break;
		case 5:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_79)).toString();
			break;
		case 6:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_80)).toString();
			break;
		default:
			result = new StringBuilder(nickname).append(context.getString(R.string.c_general_ui_74)).toString();
			break;
		}
		return result;
	}

	/**
	 * 生成upyun访问地址
	 * 1.生成码是由，upyun存储空间名，time有效期限，path资源地址及参数拼接而得
	 * 2.拼接格式为space+”&”+time+”&”+path，再做md5加密
	 * 3.取字符串第12到20位做为密钥，返回
	 * 4.生成码只是部分加密码，不含图片大小
	 * */
	public static String makeToUpyunKey(String url){
		// Stays empty, and so an empty string is returned, when url is blank or has no /public
		// segment.
		StringBuilder appendPath=new StringBuilder();
		String space=CYApplication.appName;
		if(StringUtils.isEmpty(space)){
			space="YOUR_UPYUN_SPACE";
		}
		if(!isEmpty(url)){
			// Only the part from /public onward is signed: a url ending in /public/a.jpg signs
			// /public/a.jpg.
			int position=url.indexOf("/public");
			if(position!=-1){
				// Sets the expiry to the current Unix time in seconds plus 600, which is ten
				// minutes.
				long expire=(System.currentTimeMillis()/1000)+(60*10);
				StringBuilder str= new StringBuilder();
					str.append(space)
					   .append("&")
					   .append(expire)
					   .append("&")
					   .append(url.substring(position));
				appendPath.append(url);
				// The token is characters 12 to 19 of the MD5Utils digest of space&expire&path,
				// followed by the plain expiry seconds.
				appendPath.append("?_upt=")
				    	  .append(MD5Utils.md5(str.toString()).substring(12, 20))
						  .append(expire);
				str.setLength(0);
			}
		}
		return appendPath.toString();
	}
	
	/**
	 * 生成upyun访问地址
	 * 1.生成码是由，upyun存储空间名，time有效期限，path资源地址及参数拼接而得
		2.拼接格式为space+”&”+time+”&”+path，再做md5加密
		3.取字符串第12到20位做为密钥，返回
	 * @param url
	 * @param type
	 * @return
	 */
	public static String makeToUpyunKey_thumb(String url,String type){
		StringBuilder appendPath=new StringBuilder();
		String space=CYApplication.appName;
		if(StringUtils.isEmpty(space)){
			space="YOUR_UPYUN_SPACE";
		}
		if(!isEmpty(url)){
			int position=url.indexOf("/public");
			if(position!=-1){
				long expire=(System.currentTimeMillis()/1000)+(60*10);
				StringBuilder str= new StringBuilder();
					// type is appended both to the signed path and to the returned URL, so the
					// token covers the thumbnail suffix.
					str.append(space)
					   .append("&")
					   .append(expire)
					   .append("&")
					   .append(url.substring(position))
					   .append(type);
				appendPath.append(url)
						  .append(type);
				appendPath.append("?_upt=")
				    	  .append(MD5Utils.md5(str.toString()).substring(12, 20))
						  .append(expire);
				str.setLength(0);
			}
		}
		return appendPath.toString();
	}
	/**
	 * 生成upyun录音文件路径
	 * */
	public static String makeToSAVE_KEY_VOICE(String schoolId,int which){
		// The path holds the prefix, schoolId, a formatted date folder, then the millis,
		// RandomUtil.rand(6) output and which. The clock is read twice, so the folder and the file
		// name come from separate readings.
		return "/public/speech/"+schoolId+File.separator+DateTimeUtil.formatToDateTime(System.currentTimeMillis())+
		File.separator+System.currentTimeMillis()+RandomUtil.rand(6)+which+".amr";
	}
	
	/**
	 * 生成upyun语音消息路径
	 * @param schoolId 学校码
	 * */
	public static String makeToSAVE_KEY_VOICE_MSG(String schoolId){
		return "/public/ichat/"+schoolId+File.separator+DateTimeUtil.formatToDateTime(System.currentTimeMillis())+
		File.separator+System.currentTimeMillis()+RandomUtil.rand(7)+".amr";
	}
	/**生成upyun视频路径
	 * */
	public static String makeToSAVE_KEY_VIDEO(String schoolId,int which){
		return "/public/video/"+schoolId+File.separator+DateTimeUtil.formatToDateTime(System.currentTimeMillis())+
		File.separator+System.currentTimeMillis()+RandomUtil.rand(6)+which+".mp4";
	}
	/**生成upyun视频首帧图片路径
	 * */
	public static String makeToSAVE_KEY_VIDEO_IMG(String schoolId,int which){
		return "/public/video/"+schoolId+File.separator+DateTimeUtil.formatToDateTime(System.currentTimeMillis())+
		File.separator+System.currentTimeMillis()+RandomUtil.rand(6)+which+".jpg";
	}
	/**生成upyun图片路径
	 * */
	public static String makeToSAVE_KEY_IMG(String schoolId,int which){
		return "/public/upfile/"+schoolId+File.separator+DateTimeUtil.formatToDateTime(System.currentTimeMillis())+
		File.separator+System.currentTimeMillis()+RandomUtil.rand(6)+which+".jpg";
	}
	/**
	 * 判断字符串是否为空
	 * */
	public static boolean isEmpty(String input) {
		// Strings made only of spaces, tabs, CR or LF count as empty; other whitespace, such as
		// form feed, does not.
		if (input == null || "".equals(input)) {
			return true;
		}
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断是否为邮箱
	 * @param email
	 * @return
	 */
	public static boolean isEmail(String email) {
		if (null == email || email.trim().length() == 0)
			return false;
		// matches() needs the whole string to fit the pattern, so text after a valid address makes
		// it fail.
		return emailer.matcher(email).matches();
	}

	/**
	 * 判断字符串是否是一个合法的手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhoneNumber(String phone) {
		if (null == phone || phone.trim().length() == 0)
			return false;
		// Accepts 11 digits, 7 or 8 digits, a 3- or 4-digit area code with a dash, and an optional
		// dash extension of 1 to 4 digits, e.g. 010-12345678-12.
		return phoner.matcher(phone).matches();
	}

	/**
	 * 将字符串转为int
	 * 
	 * @param str
	 * @param i
	 * @return
	 */
	public static int toInt(String str, int i) {
		try {
			// Any failure, including null or overflow, leaves the caller's default i.
			i = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * 对象转整
	 * 
	 * @param obj
	 * @return 转换异常返回 0
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		// Parses toString(): an Integer 5 gives 5, while a Double 5.0 gives 0.
		return toInt(obj.toString(), 0);
	}

	/**
	 * 将字符串转为long
	 * 
	 * @param str
	 * @return
	 */
	public static long toLong(String str) {
		long l = 0;
		try {
			// Returns 0 for null, blank or malformed input.
			l = Long.parseLong(str);
		} catch (Exception e) {
		}
		return l;
	}

	/**
	 * 将字符串转为boolean
	 * 
	 * @param str
	 * @return
	 */
	public static boolean toBool(String str) {
		boolean b = false;
		try {
			// Boolean.parseBoolean gives true only for "true" in any letter case; null gives
			// false.
			b = Boolean.parseBoolean(str);
		} catch (Exception e) {
		}
		return b;
	}

}
