/*
 * Event payload for the HomeworkNew model, carrying outcome flags, a type code, homework and media
 * lists, and a single media entry or comment.
 */
package cc.kind.child.business.homework;

import com.childyun.sdk.event.base.BaseEvent;

import java.util.List;

public class HomeworkEventNew extends BaseEvent<HomeworkNew> {

	public int sendCount, clickPosition, type;

	public boolean isNull, isSuccessed, isDelete, isAdd,isQuery,
			isSwitchPermission, isDeleteComment;

	public List<HomeworkMedia> medias;

	public List<HomeworkNew> homeworks;


	public HomeworkMedia media;

	public HomeworkComment comment;

}
