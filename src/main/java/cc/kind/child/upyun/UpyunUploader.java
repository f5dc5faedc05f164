/*
 * Uploads one local file as a multipart POST and reports the outcome as a two-element array.
 * Element 0 is "IM_000" on success or "1002" otherwise, and element 1 holds the returned url or a
 * message. Empty arguments return early without sending a request. Network, memory and JSON
 * failures are caught and turned into messages.
 */
package cc.kind.child.upyun;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import cc.kind.child.util.NetUtils;

public class UpyunUploader {
	
	public static String[] upload(String policy, String signature,
			String bucket, String filePath, MultipartEntity2.ProgressListener listener) {
		String[] result=new String[2];
		result[0]="1002";
		// Each failing check overwrites result[1], so when several arguments are empty, the
		// message of the last failing check in this order is returned.
		if (bucket == null || bucket.equals("")) {
			result[1]="又拍云存储空间不能为空~";
		}
		if (filePath == null || filePath.equals("")) {
			result[1]="不能上传空文件~";
		}
		if (policy == null || policy.equals("")) {
			result[1]="又拍云密钥不能为空~";
		}
		if (signature == null || signature.equals("")) {
			result[1]="又拍云签名为空~";
		}
		// 参数校验失败时不再上传
		if (result[1] != null) {
			return result;
		}
		HttpClient client = new DefaultHttpClient();
		// The bucket name becomes a path segment under the server address returned by
		// NetUtils.getServer.
		HttpPost post = new HttpPost(NetUtils.getServer(null) + "/upyun/" + bucket + "/");
		HttpResponse response;
		String str;
		try {
			// The progress listener is handed to MultipartEntity2, which then receives the policy,
			// signature and file parts.
			MultipartEntity2 entity = new MultipartEntity2(listener);
			entity.addPart("policy", policy);
			entity.addPart("signature", signature);
			File file = new File(filePath);
			entity.addPart("file", file);
			post.setEntity(entity);
			response = client.execute(post);
			int sCode = response.getStatusLine().getStatusCode();
			str = EntityUtils.toString(response.getEntity());
			System.out.println("str----->" + str);

			// Any status other than 200 maps the response body to a message through UpYunMessages;
			// on 200 the body must be JSON with a url field.
			if (sCode != 200) {
				result[1]=UpYunMessages.getUploadMessage(str);
			} else {
				// 上传成功
				result[0]="IM_000";
				JSONObject json = new JSONObject(str);
				String url = json.getString("url");
				result[1]=url;
			}
		}  catch (ClientProtocolException e) {
			e.printStackTrace();
			result[1]="客户端网络请求协议异常";
		} catch (IOException e) {
			e.printStackTrace();
			result[1]="网络不给力哦~";
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			result[1]="内存溢出";
		}catch(JSONException e){
			result[1]="解析响应信息出错";
		}
		return result;
	}

	
}
