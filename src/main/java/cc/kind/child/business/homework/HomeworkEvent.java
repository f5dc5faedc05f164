/*
 * Event payload for the Homework model, carrying outcome flags, a click position, a send count, a
 * homework list and comments.
 */
package cc.kind.child.business.homework;

import com.childyun.sdk.event.base.BaseEvent;

import java.util.List;

public class HomeworkEvent extends BaseEvent<Homework> {

	public int sendCount, clickPosition;

	public boolean isNull, isSuccessed, isDelete, isAdd,isQuery,
			isSwitchPermission, isDeleteComment;

	public List<Homework> homeworks;

	public List<HomeworkComment> comments;

	public HomeworkComment comment;

}
