/*
 * Builds the two form fields an upload needs: makePolicy comes first, then signature is taken over
 * the policy text joined to the secret. NetUtils.uploadTo calls them in that order.
 */
package cc.kind.child.upyun;

import org.json.JSONException;
import org.json.JSONObject;

import cc.kind.child.util.MD5Utils;

/**
 * The form upload's policy (Base64 of the JSON bucket, expiration, save-key) and its signature
 * (MD5 of policy + "&" + form secret).
 */
public class RequestSigner {

	public static String makePolicy(String saveKey, long expiration, String bucket) throws UpYunException {
		try {
			JSONObject policy = new JSONObject();
			policy.put("bucket", bucket);
			policy.put("expiration", expiration);
			policy.put("save-key", saveKey);
			return Base642.encodeString(policy.toString());
		} catch (JSONException e) {
			// JSON errors are reported as UpYunException with code 10 and the parser's message.
			throw new UpYunException(10, e.getMessage());
		}
	}

	public static String sign(String text) {
		return MD5Utils.md5(text);
	}

	/**
	 * Same result as sign; both names lead to the one MD5 call.
	 */
	public static String signature(String text) {
		return sign(text);
	}
}
