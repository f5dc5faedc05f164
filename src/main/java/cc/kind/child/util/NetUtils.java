/*
 * Each request copies the caller's parameters, adds the logged-in parent's token from
 * ComponentHolder's account service, URL-encodes the form and reads the reply on the calling
 * thread, blocking until it arrives or times out. Uploads get a policy and signature from
 * RequestSigner, with the app name as bucket, and pass them to UpyunUploader; uploadThumb chains
 * an upload and a post. getServer caches the address in a static field that each call with a
 * context refreshes. The network checks read the active network from ConnectivityManager.
 */
package cc.kind.child.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cc.kind.child.R;
import cc.kind.child.application.CYApplication;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.AppComponents;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.upyun.RequestSigner;
import cc.kind.child.upyun.UpYunException;
import cc.kind.child.upyun.UpyunUploader;

/**
 * The app's calls to its server: a form POST to the server address (string server_address, or the system property
 * kind.server) plus the url_* path. The reply envelope is {"code","msg","data"}: the result is {code, whole body} on
 * IM_000, {code, msg} otherwise and {"1002", message, exception text} when the request fails. Media go through
 * UpyunUploader to the same server and come back as {code, "/public/..."}.
 */
public class NetUtils {

	/**
	 * Joined to the policy with "&" before hashing, to form the upload signature.
	 */
	private static final String FORM_API_SECRET = "YOUR_FORM_API_SECRET";
	/**
	 * The bucket used when CYApplication.appName is empty.
	 */
	private static final String DEFAULT_SPACE = "YOUR_UPYUN_SPACE";
	/**
	 * Null until getServer is first called with a context; after that it holds the last address
	 * read.
	 */
	private static String server;

	/** The server address; without a context, the one last read. */
	public static String getServer(Context context) {
		if (context != null) {
			String property = System.getProperty("kind.server");
			// A non-empty kind.server system property wins over the string resource.
			server = StringUtils.isEmpty(property) ? context.getString(R.string.server_address) : property;
		}
		return server;
	}

	public static String[] postRequest(Context context, int urlResId, Map<String, String> params) {
		// The resource string is the path appended to the server address; the token is attached.
		return postRequest(context, context.getString(urlResId), params, true);
	}

	/** withIdentity false: the parent's token is not attached. */
	public static String[] postRequest(Context context, int urlResId, Map<String, String> params, boolean withIdentity) {
		return postRequest(context, context.getString(urlResId), params, withIdentity);
	}

	public static String[] postRequest2(Context context, String path, Map<String, String> params) {
		return postRequest(context, path, params, true);
	}

	public static String[] postRequest(Context context, String path, Map<String, String> params, boolean withIdentity) {
		// Works on a copy, so adding the token never changes the caller's map, and a null map
		// sends an empty form.
		Map<String, String> form = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
		AppComponents component = ComponentHolder.getComponent();
		LoginInfo login = component == null || component.getAccountService() == null ? null
				: component.getAccountService().getLoginInfo();
		// The token is added only when withIdentity is true, a login with a non-empty token exists
		// and the caller has not supplied its own "token".
		if (withIdentity && login != null && !StringUtils.isEmpty(login.getToken()) && !form.containsKey("token")) {
			form.put("token", login.getToken());
		}
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Pairs are joined in HashMap order and encoded as UTF-8; a null value is sent
				// empty, so {"a":"x y","b":null} gives "a=x+y&b=" in either order.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
			// The path is appended as it is, so the "/" between the two must come from the server
			// address or from the path.
			HttpURLConnection connection = (HttpURLConnection) new URL(getServer(context) + path).openConnection();
			// 15 s to connect and 30 s to read; running out of either ends up in the catch block
			// below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// For status 400 and above the error stream is read, so the server's JSON envelope is
			// still parsed.
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// A null stream reads as an empty body, which then fails to parse as JSON and returns
			// the "1002" result.
			for (int n; in != null && (n = in.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			connection.disconnect();
			String text = bytes.toString("UTF-8");
			JSONObject reply = new JSONObject(text);
			String code = reply.optString("code");
			// {"code":"IM_000",...} gives {"IM_000", whole body}; {"code":"E1","msg":"bad"} gives
			// {"E1","bad"}; a reply without code gives "" as its code.
			return new String[] { code, "IM_000".equals(code) ? text : reply.optString("msg") };
		} catch (Exception e) {
			// Only this path returns three elements, so a caller must check the length before
			// reading index 2.
			return new String[] { "1002", context.getString(R.string.c_net_msg5), e.toString() };
		}
	}

	public static String[] upload(Context context, String policy, String signature, String bucket, String localPath,
			CustomMultiPartEntity.ProgressListener listener) {
		// Refreshes the cached server address from the context; the returned value is not used
		// here.
		getServer(context);
		return UpyunUploader.upload(policy, signature, bucket, localPath, listener);
	}

	/** Both flags come from the callers (true for news and homework, false for the album); the file is sent as it is. */
	public static String[] uploadImage(Context context, String kindergartenId, int which, String localPath,
			boolean compress, boolean thumb) {
		// Without a listener no progress is reported.
		return uploadImage(context, kindergartenId, which, localPath, compress, thumb, null);
	}

	public static String[] uploadImage(Context context, String kindergartenId, int which, String localPath,
			boolean compress, boolean thumb, CustomMultiPartEntity.ProgressListener listener) {
		// which is only used to build the save key; the file is sent as it is.
		return uploadTo(context, StringUtils.makeToSAVE_KEY_IMG(kindergartenId, which), localPath, listener);
	}

	/**
	 * Uploads the picture at localPath as an avatar, then posts its path (without the leading "/") as
	 * "thumb", with the fields of save, to urlResId: {"IM_000", path} when both succeed, else {code,
	 * message} of the step that failed (code null when the upload answered no path).
	 */
	public static String[] uploadThumb(Context context, String kindergartenId, String localPath, int urlResId,
			Map<String, String> save) {
		String[] upload = uploadImage(context, kindergartenId, 1, localPath, true, true);
		// For example, a failed upload with message "m" returns {null, "m"}, not the upload's own
		// code.
		if (!"IM_000".equals(upload[0]) || StringUtils.isEmpty(upload[1])) {
			return new String[] { null, upload[1] };
		}
		// The caller's save map is changed and must not be null; "/public/a.jpg" is stored as
		// "public/a.jpg".
		save.put("thumb", upload[1].substring(1));
		String[] reply = postRequest(context, urlResId, save);
		// On success the result carries the stored path, not the reply body; on failure it is the
		// post's own result.
		return "IM_000".equals(reply[0]) ? new String[] { reply[0], save.get("thumb") } : reply;
	}

	public static String[] uploadVoice(Context context, String kindergartenId, String localPath) {
		return uploadTo(context, StringUtils.makeToSAVE_KEY_VOICE(kindergartenId, 0), localPath, null);
	}

	/** isVideo: the mp4 itself, else its first-frame picture. */
	public static String[] uploadVideo(Context context, String kindergartenId, String localPath, boolean isVideo) {
		return uploadTo(context, isVideo ? StringUtils.makeToSAVE_KEY_VIDEO(kindergartenId, 0)
				: StringUtils.makeToSAVE_KEY_VIDEO_IMG(kindergartenId, 0), localPath, null);
	}

	private static String[] uploadTo(Context context, String saveKey, String localPath,
			CustomMultiPartEntity.ProgressListener listener) {
		// The app name doubles as the bucket; the same bucket goes into the policy and to the
		// uploader, so the two always match.
		String bucket = StringUtils.isEmpty(CYApplication.appName) ? DEFAULT_SPACE : CYApplication.appName;
		try {
			// The expiration is in seconds: the current time plus 5,000,000 s, about 57.9 days.
			String policy = RequestSigner.makePolicy(saveKey, System.currentTimeMillis() / 1000 + 5000000, bucket);
			// The signature is the MD5 hex of the policy, then "&", then FORM_API_SECRET.
			return upload(context, policy, RequestSigner.signature(policy + "&" + FORM_API_SECRET), bucket, localPath, listener);
		} catch (UpYunException e) {
			// A policy that fails to build is reported as "1002" with the exception's message.
			return new String[] { "1002", e.message };
		}
	}

	public static boolean checkNetwork(Context context) {
		NetworkInfo info = activeNetwork(context);
		// No active network counts as offline.
		return info != null && info.isConnected();
	}

	/** 0 no connection, 1 Wi-Fi, 2 mobile. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, for example Ethernet, is reported as 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static boolean is2G(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Only checks the network type, not whether it is connected.
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// These five subtypes count as 2G; any other subtype, unknown ones included, gives false.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return true;
		default:
			return false;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		// context must not be null; a missing service is treated like having no network.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
