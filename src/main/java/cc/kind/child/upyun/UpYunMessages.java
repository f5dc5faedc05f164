package cc.kind.child.upyun;

import cc.kind.child.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are used, and the class is never instantiated.
 */
public class UpYunMessages {

	/**
	 * <hr>
	 * <b> Desc</b> : 获取上传图片异步响应消息提示
	 * 
	 * @param json 上传响应的JSON文本
	 * @return 对应的中文提示
	 */
	public static String getUploadMessage(String json) {
		String message = "";
		// Null or empty input returns fixed text without parsing.
		if (StringUtils.isEmpty(json)) {
			message = "错误信息为空~";
			return message;
		}

		JSONObject object;
		try {
			object = new JSONObject(json);
			// A missing "message" key throws JSONException, just like malformed JSON, and is
			// handled by the catch below.
			String key = object.getString("message");
			// the upload is success
			if ((key).equals("OK")) {
				message = "文件上传成功";
			} // bad request method
			else if ((key).equals("Is not a multipart request")) {
				message = "请求方式错误：非表单形式";
			} // bad request parameters
			else if ((key).equals("Form parameter invalid")) {
				message = "请求参数不合法";
			} // missing policy
			else if ((key).equals("Not accept, Miss policy")) {
				// Several Chinese texts end with a space, and callers receive it as part of the
				// text.
				message = "缺少 policy 参数 ";
			} // missing signature
			else if ((key).equals("Not accept, Miss signature")) {
				message = "缺少 signature 参数 ";
			} // file not found
			else if ((key).equals("Not accept, No file data")) {
				message = "该文件不存在，请检查后重新上传";
			} // bucket missing
			else if ((key).equals("Not accept, Bucket is null")) {
				message = "空间名参数为空";
			} // save key missing
			else if ((key).equals("Not accept, Save-key is null")) {
				message = "保存路径参数为空";
			} // expiration missing
			else if ((key).equals("Not accept, Expiration is null")) {
				message = "授权过期参数为空";
			} // ext-param too long
			else if ((key).equals("Not accept, Ext-param too long")) {
				message = "额外参数内容长度过长";
			} // URI Error
			else if ((key).equals("Not accept, POST URI error")) {
				message = "表单提交的 URI 错误";
			} // authorize expired
			else if ((key).equals("Authorize has expired")) {
				// The server's wording differs from the others here, with no "Not accept, "
				// prefix, so it must be matched verbatim.
				message = "上传授权已过期(请检查服务器时间或设置的过期时间是否正确)";
			} // signature error
			else if ((key).equals("Not accept, Signature error")) {
				message = "签名错误，可能是表单签名密匙不正确";
			} // form api not enable
			else if ((key).equals("Not accept, Form API disabled")) {
				message = "表单 API 功能未启用";
			} // content md5 error
			else if ((key).equals("Not accept, Content-md5 error")) {
				message = "上传文件内容的 md5 校验值错误";
			} // content-secret not accept char
			else if ((key).equals("Content-Secret only accept [a-zA-Z0-9]")) {
				message = "原图保护密钥使用了不允许的字符";
			} // file size too small
			else if ((key).equals("Not accept, File size too small")) {
				message = "上传文件过小";
			} // file size too large
			else if ((key).equals("Not accept, File size too large")) {
				message = "上传文件过大";
			} // file type error
			else if ((key).equals("Not accept, File type Error")) {
				message = "上传文件类型不允许，请参考 allow-file-type 参数 ";
			} // not a image file
			else if ((key).equals("Not accept, Not an image file")) {
				message = "上传的不是图片文件，请参考 image-width-range 参数 ";
			} // image width too small
			else if ((key).equals("Not accept, Image width too small")) {
				message = "上传的图片宽度过小";
			} // image width too large
			else if ((key).equals("Not accept, Image width too large")) {
				message = "上传的图片宽度过大";
			} // image height too small
			else if ((key).equals("Not accept, Image height too small")) {
				message = "上传的图片高度过小";
			} // image height too large
			else if ((key).equals("Not accept, Image height too large")) {
				message = "上传的图片高度过大";
			} // image rotate error
			else if ((key).equals("Image Rotate Invalid Parameters")) {
				message = "图片旋转参数错误";
			} // image crop error
			else if ((key).equals("Image Crop Invalid Parameters")) {
				message = "图片裁剪参数错误";
			} // space has been blocked
			else if ((key).equals("Bucket blocked")) {
				message = "空间已被禁用";
			} // space not found
			else if ((key).equals("Bucket does not exist")) {
				message = "空间不存在";
			} // bucket removed
			else if ((key).equals("Bucket removed")) {
				message = "空间已被删除";
			} // system error
			else if ((key).equals("System Error, please try again")) {
				message = "系统错误，请重试";
			}
		} catch (JSONException e) {
			// Parse errors are printed and mapped to a fixed text. They are never rethrown, so
			// callers always get a String back.
			e.printStackTrace();
			message = "解析错误信息出错";
		}

		return message;
	}

}
