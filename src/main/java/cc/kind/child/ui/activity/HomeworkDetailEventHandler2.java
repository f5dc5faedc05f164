/*
 * Receives homework events through the EventListener callbacks, casts each payload to
 * HomeworkEvent and applies it to the owning HomeworkDetailActivity. routeEvent picks a branch
 * from the event's flags. Finished events reset the loading dialog through onRequestFinished,
 * while add, delete, delete-comment, query and permission-switch results go either to
 * handleSuccessEvent or to showErrorToast. The success handlers change the activity's shared
 * homeworks and comments lists and its submittedCount in place, recompute the dataType slots of
 * the user's own sent records, and then ask the adapter to redraw.
 */
package cc.kind.child.ui.activity;

import android.text.TextUtils;

import cc.kind.child.R;
import cc.kind.child.business.homework.Homework;
import cc.kind.child.business.homework.HomeworkEvent;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import com.childyun.sdk.listener.EventListener;
import com.childyun.sdk.model.QueryType;

import java.util.ArrayList;
import java.util.List;

class HomeworkDetailEventHandler2 implements EventListener {
	
	/**
	 * Owning screen; every handler reads and writes its public fields (homeworks, comments,
	 * adapter, pendingView, submittedCount) directly.
	 */
	final HomeworkDetailActivity activity;
	
	HomeworkDetailEventHandler2(HomeworkDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchEvent(Object event) {
		// The cast is unconditional, so a payload of another type throws ClassCastException; a
		// null payload casts fine and routeEvent then returns early.
		HomeworkEvent e = (HomeworkEvent)event;
		routeEvent(e);
	}

	@Override
	public void handleFailed(Object msg) {
		HomeworkEvent e = (HomeworkEvent)msg;
		showErrorToast(e);
	}

	@Override
	public void handleFinished(Object msg, boolean isCancelled) {
		HomeworkEvent e = (HomeworkEvent)msg;
		onRequestFinished(e, isCancelled);
	}

	@Override
	public void handleSuccessed(Object result) {
		HomeworkEvent e = (HomeworkEvent)result;
		handleSuccessEvent(e);
	}
	
	/**
	 * 根据事件类型进行路由
	 * 
	 * @param e
	 */
	public void routeEvent(HomeworkEvent e) {
		// A null event is ignored.
		if (e == null)
			return;
		if (LogUtils.DEBUG) {
			LogUtils.d(
					e.getClass().getName(),
					e.toString()
					);
		}
		// isFinished is tested first, so a finished event that also has isQuery or isDelete set is
		// treated only as a completion; when it carries an error message, the message is shown and
		// the completion is reported with isCancelled true.
		if (e.isFinished) {
			if (TextUtils.isEmpty(e.errorMsg)) {
				onRequestFinished(e, false);
			} else {
				showErrorToast(e);
				onRequestFinished(e, true);
			}
		} else if (e.isDeleteComment) {
			if (e.isSuccessed && e.comment != null) {
				handleSuccessEvent(e);
			} else {
				showErrorToast(e);
			}
		} else if (e.isDelete) {
			if (e.isSuccessed && e.result != null) {
				handleSuccessEvent(e);
			} else {
				showErrorToast(e);
			}
		} else if (e.isQuery) {
			// A query that returns no homeworks does nothing here: no toast and no list update.
			if (e.homeworks != null && e.homeworks.size() > 0) {
				handleSuccessEvent(e);
			}
		} else if (e.isSwitchPermission) {
			if (e.isSuccessed && e.result != null) {
				handleSuccessEvent(e);
			} else {
				showErrorToast(e);
			}
		} else {
			// The fallback covers add events and any other kind; success here is judged only by a
			// non-null result, not by isSuccessed.
			if (e.result != null) {
				handleSuccessEvent(e);
			} else {
				showErrorToast(e);
			}
		}
	}
	
	/**
	 * 根据事件类型分别处理成功回调事件
	 * 
	 * @param e
	 */
	public void handleSuccessEvent(HomeworkEvent e) {
		// Flags are tested in this order, so an event with several flags runs only the first
		// matching handler, and an event with none of them is dropped.
		if (e.isAdd) {
			insertAddedHomework(e);
		} else if (e.isDelete) {
			removeDeletedHomework(e);
		} else if (e.isDeleteComment) {
			removeDeletedComment(e);
		} else if (e.isQuery) {
			applyQueryResult(e);
		} else if (e.isSwitchPermission) {
			handlePermissionSwitched(e);
		}
	}
	
	/**
	 * 根据事件类型，在请求失败而事件中未携带错误消息时，分别显示失败提示
	 * 
	 * @param e
	 */
	public void showErrorToast(HomeworkEvent e) {
		// A default message is filled in only for add, delete and delete-comment; for other events
		// an empty errorMsg goes to the toast unchanged. The default is written back into the
		// event, so later readers of e.errorMsg see it.
		if (TextUtils.isEmpty(e.errorMsg)) {
			if (e.isAdd) {
				e.errorMsg = activity.getString(R.string.c_msg_23);
			} else if (e.isDelete) {
				e.errorMsg = activity.getString(R.string.c_homework_msg_1);
			} else if (e.isDeleteComment) {
				e.errorMsg = activity.getString(R.string.c_msg_54);
			}
		}
		ToastUtils.showShortToast(e.errorMsg);
	}
	
	/**
	 * 请求完成（无论成功/失败）后的回调，用于处理取消加载框显示等操作
	 * 
	 * @param e
	 */
	public void onRequestFinished(HomeworkEvent e, boolean isCancelled) {
		// The loading dialog is reset for every completed request; the isCancelled argument is not
		// consulted.
		if (activity.mLoadDialogManager != null) {
			activity.mLoadDialogManager.reset();
		}
		// A query that came back empty (isNull) sets isSubmitting and refreshes the divider,
		// because no query success handler runs for it.
		if (e.isQuery && e.isNull) {
			activity.isSubmitting = true;
			activity.updateDividerVisibility();
		}
	}
	
	/**
	 * 切换权限成功
	 * 
	 * @param e
	 */
	private void handlePermissionSwitched(HomeworkEvent e) {
		ToastUtils.showShortToast(R.string.c_homework_msg_6);
		// pendingView is the row view whose permission toggle started the request, and its Integer
		// tag is the list position it was bound to.
		if (activity.pendingView == null)
			return;
		Object tag = activity.pendingView.getTag();
		if (tag == null || !(tag instanceof Integer))
			return;
		// 对adapter数据进行矫正
		if (activity.adapter != null && (((Integer)tag).intValue() != e.clickPosition
				|| !activity.adapter.invalidatePermission(e.result, activity.pendingView))) {
			// A full redraw is the fallback. It runs when the view now shows a different position
			// than the clicked one, or when invalidatePermission returns false because it could
			// not patch the row in place.
			activity.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 发送评价成功，刷新列表
	 * 
	 * @param e
	 */
	private void insertAddedHomework(HomeworkEvent e) {
		ToastUtils.showShortToast(R.string.c_msg_22);
		if (activity.homeworks != null) {
			// submittedCount tracks the user's own sent records and drives the divider, so it is
			// raised before the list is edited.
			activity.submittedCount++;
			activity.updateDividerVisibility();
			boolean isSelfSend;
			Homework home;
			int size = activity.homeworks.size();
			List<Homework> selfSendHomeworks = new ArrayList<Homework>();
			int homeworkCategory = -1;
			int homeworkCategory2 = -1;
			int index = -1;
			int i = 0;
			// Scans the head of the list, where the own records (isSelfSend) sit, possibly after
			// detail rows (isDetail); the scan stops at the first row that is neither. Each own
			// record takes the new record's inputtime, and index ends on the last one.
			for (; i < size; i++) {
				home = activity.homeworks.get(i);
				if (home == null) continue;
				isSelfSend = home.isSelfSend;
				if (isSelfSend) {
					// 使用新记录的时间
					home.inputtime = ((Homework)e.result).inputtime;
					selfSendHomeworks.add(home);
					index = i;
					homeworkCategory2 = home.dataType;// 前一个分类类型id
				} else if (home.isDetail) {
					// Remembers the last detail row, so a first own record can be placed right
					// after it.
					homeworkCategory = i;
				} else {
					break;
				}
			}
			size = selfSendHomeworks.size();
			// dataType marks a row's place in the own-record group: 4 a lone record, 1 the first,
			// 0 a middle one, 2 the last. Example: with own records at positions 1 and 2 (types 1
			// and 2), the old last becomes 0 and the new record goes in at 3 as type 2.
			switch (size) {
				// With no own records yet, the new record forms a lone group (4) right after the
				// last detail row, or at position 0 when there is none, since homeworkCategory
				// stays -1.
				case 0:
					((Homework)e.result).dataType = 4;
					((Homework)e.result).isSelfSend = true;
					activity.homeworks.add(homeworkCategory + 1, (Homework)e.result);
					break;
				// A single existing record changes from lone (4) to first (1), and the new record
				// becomes the last (2).
				case 1:
					selfSendHomeworks.get(0).dataType = 1;
					((Homework)e.result).dataType = 2;
					((Homework)e.result).isSelfSend = true;
					// The new record takes the group's summary fields from the first own record,
					// so score, flowers and reminders carry over.
					copyHomeworkFields(selfSendHomeworks.get(0), (Homework)e.result);
					activity.homeworks.add(index + 1, (Homework)e.result);
					break;
				default:
					selfSendHomeworks.get(size - 1).dataType = 0;
					((Homework)e.result).dataType = 2;
					((Homework)e.result).isSelfSend = true;
					copyHomeworkFields(selfSendHomeworks.get(0), (Homework)e.result);
					activity.homeworks.add(index + 1, (Homework)e.result);
					break;
			}
			// The new last type is compared with the type the previous last own record had. For
			// example, with one existing record the type goes from 4 to 2, so the comment area is
			// flagged; with two or more it stays 2 and only a plain redraw happens.
			int homeworkCategory1 = ((Homework)e.result).dataType;
			if (activity.adapter != null) {
				if (homeworkCategory2 != homeworkCategory1) {
					activity.adapter.setCommentChange(true);
				}
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Copies the summary fields (score, allowpar, reminder counts, remark, flower counts) from an
	 * existing own record onto the new one; time and other fields stay as received.
	 */
	private void copyHomeworkFields(Homework oldHome, Homework newHome) {
		newHome.score = oldHome.score;
		newHome.allowpar = oldHome.allowpar;
		newHome.remindsum = oldHome.remindsum;
		newHome.remark = oldHome.remark;
		newHome.flower = oldHome.flower;
		newHome.flowersum = oldHome.flowersum;
		newHome.remind = oldHome.remind;
	}
	
	/**
	 * 删除评价，刷新列表
	 * 
	 * @param e
	 */
	private void removeDeletedHomework(HomeworkEvent e) {
		ToastUtils.showShortToast(R.string.c_homework_msg_2);
		// All three must be present; otherwise only the toast appears, and the count and the list
		// stay as they were.
		if (activity.adapter != null && e.result != null && activity.homeworks != null) {
			activity.submittedCount--;
			activity.updateDividerVisibility();
			activity.adapter.removeData((Homework)e.result);
			Homework home;
			int size = activity.homeworks.size();
			List<Homework> selfHomeworks = new ArrayList<Homework>();
			boolean isSelfSend;
			int homeworkCategory2 = -1;
			// Same head scan as for insertion: it collects own records, skips detail rows and
			// stops at the first other row, so homeworkCategory2 ends as the last own record's
			// current type.
			for (int i = 0; i < size; i++) {
				home = activity.homeworks.get(i);
				if (home == null) continue;
				isSelfSend = home.isSelfSend;
				if (isSelfSend) {
					homeworkCategory2 = home.dataType;
					selfHomeworks.add(home);
				} else if (!home.isDetail) {
					break;
				}
			}
			size = selfHomeworks.size();
			int homeworkCategory1 = -1;
			if (size > 0) {
				// 重新设置自己发送的记录的显示类型
				for (int i = 0; i < size; i++) {
					home = selfHomeworks.get(i);
					// Group types are reassigned from scratch. Example: three records left become
					// 1, 0, 2, and one record left becomes 4.
					if (size == 1) {
						home.dataType = 4;
					} else if (i == 0) {
						home.dataType = 1;
					} else if (i == size - 1) {
						home.dataType = 2;
					} else {
						home.dataType = 0;
					}
					homeworkCategory1 = home.dataType;
				}
			} else {
				homeworkCategory1 = -1;
			}
			// The comment area is flagged when the last own record's type changed, e.g. from 2 to
			// 4 when two records shrink to one; when none remain both values are -1 only if there
			// were none before.
			if (homeworkCategory2 != homeworkCategory1) {
				activity.adapter.setCommentChange(true);
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 删除评论，刷新列表
	 * 
	 * @param e
	 */
	private void removeDeletedComment(HomeworkEvent e) {
		ToastUtils.showShortToast(R.string.c_msg_28);
		// remove returns false when the comment is not in the list, and then the adapter is not
		// asked to redraw.
		boolean isRemoved = activity.comments.remove(e.comment);
		if (isRemoved && activity.adapter != null) {
			activity.adapter.setCommentChange(true);
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 刷新列表
	 * 
	 * @param e
	 */
	private void applyQueryResult(HomeworkEvent e) {
		// The server's count replaces submittedCount on every query.
		activity.submittedCount = e.sendCount;
		// Load-more appends the new page. A refresh keeps the existing comments unless the event
		// brings a non-empty list, and in both branches homeworks are appended rather than
		// replaced.
		if (e.queryType != null && e.queryType == QueryType.LOAD_MORE) {
			activity.homeworks.addAll(e.homeworks);
		} else {
			if (e.comments != null && e.comments.size() > 0) {
				activity.comments.clear();
				activity.comments.addAll(e.comments);
			}
			activity.homeworks.addAll(e.homeworks);
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		// The divider is refreshed only when canSubmit(false) returns true.
		if (activity.canSubmit(false)) {
			activity.updateDividerVisibility();
		}
	}
}
