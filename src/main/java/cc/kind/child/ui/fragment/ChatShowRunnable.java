/*
 * Renders the task's locally loaded chatList with the original request type, on the thread it is
 * posted to.
 */
package cc.kind.child.ui.fragment;

import cc.kind.child.bean.RequestType;

class ChatShowRunnable implements Runnable {
	final ChatLoadTask task;
	private final RequestType type;

	ChatShowRunnable(ChatLoadTask chatLoadTask, RequestType type) {
		this.task = chatLoadTask;
		this.type = type;
	}

	@Override
	public void run() {
		this.task.showChatList(type, this.task.chatList);
	}
}
