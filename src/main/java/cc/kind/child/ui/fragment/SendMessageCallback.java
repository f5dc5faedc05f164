/*
 * Sends one chat message from the parent, optionally with a voice recording. In the background a
 * voice file is first uploaded with a signed policy, and its returned path replaces the local path
 * in the request map. The message is then posted with baby and parent fields added, and the
 * created message is saved to the local database. On the UI thread the new message is appended to
 * the chat list or an error toast is shown, and the fragment's history task is released.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.IMAdapter;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.upyun.RequestSigner;
import cc.kind.child.upyun.UpYunException;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SendMessageCallback implements AsyncTaskCallback {

	private String errorMessage;
	final ChatFragment fragment;

	SendMessageCallback(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute(RequestType requestType) {
		if (fragment.mLoadDialogManager != null) {
			// Sets the sending text before the loading dialog shows.
			fragment.mLoadDialogManager.setMessage(R.string.c_general_ui_114);
			fragment.mLoadDialogManager.show();
		}
	}

	@Override
	public Object doInBackground(RequestType requestType, Object... objects) {
		return uploadAndSend(requestType, (Void[]) objects);
	}

	@Override
	public void onPostExecute(RequestType requestType, Object o) {
		showMessage(requestType, (IM) o);

	}

	/**
	 * Returns the message the server created, or null with errorMessage set when login data is
	 * missing or the post fails; a failed voice upload returns null and leaves errorMessage as it
	 * was.
	 */
	public IM uploadAndSend(RequestType requestType, Void... args) {
		IM msg = null;

		LoginInfo userInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if(fragment.babyInfo != null && userInfo != null) {
		
			String voicePath = requestType.getNetParamsMap().get("voiceFromLocal");
			String voicetime = requestType.getNetParamsMap().get("voicetime");
			// Only when both the local voice path and its duration are non-empty is this a voice
			// message; otherwise the map is posted as it is.
			if(!StringUtils.isEmpty(voicePath) && !StringUtils.isEmpty(voicetime)) {
				
				String upYunPolicy = "";
				// An UpYunException leaves the policy empty, and signing and uploading still go
				// ahead with it.
				try {
					// Expiry is in seconds: current Unix time plus 5,000,000 seconds, about 58
					// days ahead.
					long expiration = System.currentTimeMillis() / 1000 + 5000000;
					upYunPolicy = RequestSigner.makePolicy(StringUtils.makeToSAVE_KEY_VOICE_MSG(fragment.babyInfo.getKindergarten_id()), expiration, "v-voice");
				} catch (UpYunException e) {
					e.printStackTrace();
				}
				
				String upYunSignauture = RequestSigner.signature(
						upYunPolicy + "&" + "YOUR_FORM_API_SECRET");
				
				String[] results = NetUtils.upload(ComponentHolder.getComponent().getContext(), upYunPolicy, upYunSignauture, "v-voice", voicePath, null);
				
				// The upload counts only with code "IM_000" and a non-empty path in results[1].
				if("IM_000".equals(results[0]) && !StringUtils.isEmpty(results[1])) {
					
					// Drops the first character of the returned path before storing it as "voice",
					// then removes the local path so it is not posted.
					String voice = results[1].substring(1);
					requestType.getNetParamsMap().put("voice", voice);
					requestType.getNetParamsMap().remove("voiceFromLocal");
					
					msg = postMessage(requestType);
				}
				
			} else {
				// 非语音
				msg = postMessage(requestType);
			}
			
		
		} else {
			errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
		}

		return msg;
	}

	/**
	 * Copies the request map into a new params map, then clears and nulls the map in requestType,
	 * so that RequestType holds no parameters after this call.
	 */
	private IM postMessage(RequestType requestType) {
		IM msg = null;
		
		LoginInfo userInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		if(fragment.babyInfo != null && userInfo != null) {
		
			Map<String, String> params = new HashMap<String, String>();
			params.putAll(requestType.getNetParamsMap());
			requestType.getNetParamsMap().clear();
			requestType.setNetParamsMap(null);
			
			params.put("userid", fragment.babyInfo.getKindergarten_id());
			params.put("bid", fragment.babyInfo.getBaby_id());
			
			// impact is added only when a current parent is known.
			ParentBean parent = ComponentHolder.getComponent().getAccountService().getCurrentParent();
			if (parent != null) {
				params.put("impact", Integer.toString(parent.getImpact()));
			}
			
			String[] results = NetUtils.postRequest(
					ComponentHolder.getComponent().getContext(),
					R.string.url_addParentWorks, params);
	
			if ("IM_000".equals(results[0])) {
	
				// The created message sits under the "message" key of the response data.
				msg = JsonUtil.parseDataObjectByKey(results[1], "message",
						IM.class);
	
				// add chat record
				if(msg != null) {
					// Saved to the local store only when parsing yielded a message, wrapped in a
					// one-item list for the batch save.
					List<IM> data = new ArrayList<IM>();
					data.add(msg);
					ComponentHolder.getComponent().getDbManager().saveMessages(data);
				}
	
			} else {
				errorMessage = results[1];
			}
		} else {
			errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_login_msg_1);
		}

		return msg;
	}
	
	/**
	 * Runs on the UI thread after the background step; a null message means failure.
	 */
	public void showMessage(RequestType requestType, IM message) {
		if(fragment.mLoadDialogManager != null) {
			fragment.mLoadDialogManager.dismiss();
		}

		if (message != null) {
			
			// Hides tv_prompt once there is a message to show.
			fragment.tv_prompt.setVisibility(View.GONE);
			
			// 清空文本框内容
			fragment.contentEdit.setText(null);

			// 添加数据
			if (fragment.adapter == null) {
				// The first message of an empty chat creates the adapter with the fragment's voice
				// players and controls.
				List<IM> data = new ArrayList<IM>();
				data.add(message);
				fragment.adapter = new IMAdapter(fragment.parentVoicePlayer, fragment.teacherVoicePlayer, data, fragment.adapterControl, fragment);
				fragment.chatListView.setAdapter(fragment.adapter);
			} else {
				fragment.adapter.addData(message);
				fragment.adapter.notifyDataSetChanged();
				// Scrolls to the last row so the new message is in view.
				fragment.chatListView.setSelection(fragment.adapter.getCount() - 1);
			}

		} else {
			if(StringUtils.isEmpty(errorMessage)) {
				errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
			}
			ToastUtils.showShortToast(errorMessage);
		}
		
		// Runs on both outcomes.
		if(fragment.historyTask != null) {
			fragment.historyTask.release();
			fragment.historyTask = null;
		}
	}
}
