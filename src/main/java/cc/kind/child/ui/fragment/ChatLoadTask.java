/*
 * Loads chat messages for the bound baby from the local database and the server, and shows them in
 * the chat fragment's list. The task driver first calls onPreExecute, which shows the loading
 * dialog, then doInBackground, which runs loadChatList. Last comes onPostExecute, which dismisses
 * the dialog, renders through showChatList and releases the history task. Request code 0 is the
 * initial load, which appends newer messages; other codes page older history, which is prepended.
 * chatList carries local rows to ChatShowRunnable, and errorMessage carries a failure to the
 * rendering step.
 */
package cc.kind.child.ui.fragment;

import android.view.View;

import cc.kind.child.R;
import cc.kind.child.adapter.IMAdapter;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.IM;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ChatLoadTask implements AsyncTaskCallback {
	final ChatFragment fragment;
	List<IM> chatList;
	/**
	 * Set by requestChatPage on failure and read later by showChatList; it is never reset between
	 * runs.
	 */
	private String errorMessage;

	ChatLoadTask(ChatFragment fragment) {
		this.fragment = fragment;
		chatList = null;
	}

	public Object doInBackground(RequestType type, Object[] params) {
		return loadChatList(type, (Void[]) params);
	}

	public void onPostExecute(RequestType type, Object data) {
		onLoadFinished(type, (List<IM>) data);

	}
	
	@Override
	public void onPreExecute(RequestType type) {
		if (fragment.mLoadDialogManager != null) {
			fragment.mLoadDialogManager.show();
		}
	}

	public List<IM> loadChatList(RequestType type, Void... params) {
		String rStrTime = null, rType = null;
		List<IM> datas = null;
		// On the initial load, the baby's name and thumbnail are first written onto stored parent
		// messages. Local messages are then shown at once, and the newest local time is sent with
		// rtype "new" so only later messages are requested. With an empty database no time is sent
		// at all.
		if (type.getRequestCode() == 0) {
			if (fragment.babyInfo != null) {
				ComponentHolder
						.getComponent()
						.getDbManager()
						.updateMessageNameAndThumb(fragment.babyInfo.getBaby_name(),
								fragment.babyInfo.getBaby_thumb(), "parent");
			}

			chatList = ComponentHolder.getComponent().getDbManager()
					.getMessagesByTime(0L);
			// 先读本地数据库
			if (chatList != null && chatList.size() > 0) {
				// Posted rather than called because this method runs in the background; the
				// runnable reads chatList only when it executes.
				fragment.activity.runOnUiThread(new ChatShowRunnable(this, type));

				// The last element's inputtime becomes the rt cursor; e.g. a last message at
				// 1400000000 sends rt=1400000000 with rtype=new.
				rStrTime = Long.toString((chatList.get(chatList.size() - 1))
						.getInputtime());
				rType = "new";
			}
			// 拉取最新消息
			datas = requestChatPage(type, rStrTime, rType);

		} else {
			// 查看本地数据库
			chatList = ComponentHolder.getComponent().getDbManager()
					.getMessagesByTime(type.getRequestTime());
			// In history paging, local rows for the requested time are returned without a network
			// call. Only when none exist is the server asked for messages older than that time.
			if (chatList != null && chatList.size() > 0) {
				return chatList;
			}
			// 查看历史信息
			rStrTime = Long.toString(type.getRequestTime());
			rType = "old";
			datas = requestChatPage(type, rStrTime, rType);
		}

		return datas;
	}

	/**
	 * Returns the parsed list on IM_000 (also saved to the database when non-empty) and an empty
	 * list on IM_001. Returns null on any other status or when no baby is bound, with errorMessage
	 * set in both null cases.
	 */
	private List<IM> requestChatPage(RequestType requestType, String time, String type) {
		if (fragment.babyInfo == null) {
			// 未绑定用户
			errorMessage = ComponentHolder.getComponent().getContext()
					.getString(R.string.c_login_msg_1);
			return null;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", fragment.babyInfo.getBaby_id());
		params.put("userid", fragment.babyInfo.getKindergarten_id());
		// Without a time cursor, both rt and rtype are left out of the request.
		if (!StringUtils.isEmpty(time)) {
			params.put("rt", time);
			params.put("rtype", type);
		}
		
		String[] strs = NetUtils
				.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_getParentWorksList,
						params);
		if ("IM_000".equals(strs[0])) {
			List<IM> list = JsonUtil.parseDataList(
					strs[1], IM.class);
			if (list != null && list.size() > 0) {
				ComponentHolder
						.getComponent()
						.getDbManager().saveMessages(list);
			}
			return list;
		} else if ("IM_001".equals(strs[0])) { // 没数据
			// An empty page on a history request (code 1) sets the fragment's loaded flag.
			if (requestType.getRequestCode() == 1) {
				fragment.loaded = true;
			}
			return new ArrayList<IM>();
		} else {
			errorMessage = strs[1];
			return null;
		}
	}

	/**
	 * An empty or null result leaves the list untouched. With no rows shown, the initial load
	 * shows a fixed empty prompt and other requests show errorMessage or a default text. With rows
	 * already shown, the prompt hides and only a null non-initial result toasts the error. A
	 * non-empty result creates the adapter on first use, or else appends and scrolls to the end
	 * (code 0) or prepends (other codes).
	 */
	final void showChatList(RequestType type, List<IM> list) {
		if (list == null || list.size() == 0) {
			if (fragment.adapter == null || fragment.adapter.getCount() == 0) {
				if (type.getRequestCode() == 0) {
					if (fragment.adapter == null
							|| fragment.adapter.getCount() == 0) {
						((ChatFragment) fragment).tv_prompt.setText(R.string.c_prompt_null_12);
						((ChatFragment) fragment)
								.tv_prompt.setVisibility(View.VISIBLE);
					}
				} else {
					if (StringUtils.isEmpty(errorMessage)) {
						errorMessage = ComponentHolder.getComponent().getContext()
								.getString(R.string.c_msg_30);
					}
					((ChatFragment) fragment).tv_prompt.setText(errorMessage);
					((ChatFragment) fragment)
							.tv_prompt.setVisibility(View.VISIBLE);
				}
			} else {
				((ChatFragment) fragment).tv_prompt.setVisibility(View.GONE);
				if (list == null) {
					if (type.getRequestCode() != 0) {
						ToastUtils.showShortToast(fragment.activity, errorMessage);
					}
				}
			}
		} else {
			((ChatFragment) fragment).tv_prompt.setVisibility(View.GONE);

			if (fragment.adapter == null) {
				fragment.adapter = new IMAdapter(fragment.parentVoicePlayer,
						fragment.teacherVoicePlayer, list, fragment.adapterControl, ((ChatFragment) fragment));
				fragment.chatListView.setAdapter(fragment.adapter);
				fragment.chatListView
						.setSelection(fragment.adapter.getCount() - 1);
			} else {
				if (type.getRequestCode() == 0) {
					fragment.adapter.addAllData(list);
					fragment.adapter.notifyDataSetChanged();
					fragment.chatListView
							.setSelection(fragment.adapter.getCount() - 1);
				} else {
					fragment.adapter.addAllData(0, list);
					fragment.adapter.notifyDataSetChanged();

					// Selecting the last prepended row keeps the view near where the reader was;
					// e.g. 20 older messages prepended select position 19.
					int index = list.size() - 1;
					if (index >= 0 && index < fragment.adapter.getCount()) {
						fragment.chatListView.setSelection(index);
					}
				}
			}
		}

		// Only a non-null result counts as complete, so a failed load never fires the completion
		// callback.
		if (list != null) {
			notifyLoadComplete(type.getRequestCode());
		}
	}

	private void notifyLoadComplete(int requestCode) {
		// Only the initial load reports code 7 to the listener.
		if (requestCode == 0) {
			if (fragment.fragmentCallbackListener != null) {
				fragment.fragmentCallbackListener
						.onFragmentCallBack(7);
			}
		}
	}

	public void onLoadFinished(RequestType type, List<IM> list) {
		if (fragment.mLoadDialogManager != null) {
			fragment.mLoadDialogManager.dismiss();
		}
		showChatList(type, list);
		// The fragment's history task, if any, is released and cleared once its result has been
		// rendered.
		if (fragment.historyTask != null) {
			fragment.historyTask.release();
			fragment.historyTask = null;
		}
	}
}
