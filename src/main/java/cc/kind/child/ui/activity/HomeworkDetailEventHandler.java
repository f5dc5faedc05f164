/*
 * Turns homework events for HomeworkDetailActivity3 into UI changes. handleEvent picks a branch
 * from the event's flags and routes the event to dispatchSuccess, handleError or handleFinish, and
 * the EventListener callbacks can also call those three directly. The success paths edit state
 * held by the activity: homeworkList, commentList, sentCount, isLoading and isPaused. They then
 * redraw homeworkAdapter and refresh the bottom bar. Entries are told apart by dataType, and the
 * first entry of type 1 is the one that adds and removals act on.
 */
package cc.kind.child.ui.activity;

import android.text.TextUtils;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.business.homework.HomeworkEventNew;
import cc.kind.child.business.homework.HomeworkMedia;
import cc.kind.child.business.homework.HomeworkNew;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.ToastUtils;

import com.childyun.sdk.listener.EventListener;
import com.childyun.sdk.model.QueryType;

import java.util.ArrayList;
import java.util.List;

class HomeworkDetailEventHandler implements EventListener {

	final HomeworkDetailActivity3 activity;

	HomeworkDetailEventHandler(HomeworkDetailActivity3 activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchEvent(Object event) {
		// Each callback casts its argument, so a non-null object that is not a HomeworkEventNew
		// throws ClassCastException.
		handleEvent((HomeworkEventNew) event);
	}
	
	@Override
	public void handleSuccessed(Object event) {
		dispatchSuccess((HomeworkEventNew) event);
	}

	@Override
	public void handleFailed(Object event) {
		handleError((HomeworkEventNew) event);
	}

	@Override
	public void handleFinished(Object event, boolean errorOccur) {
		handleFinish((HomeworkEventNew) event, errorOccur);
	}
	
	/**
	 * Flags are tested in a fixed order and only the first one set is handled. A finished event
	 * never reaches the action branches, and an event with both isDeleteComment and isDelete is
	 * treated as a comment deletion.
	 */
	public void handleEvent(HomeworkEventNew event) {
		if (event == null)
			return;
		if (LogUtils.DEBUG) {
			LogUtils.d(event.getClass().getName(), event.toString());
		}
		// Only finished events look at errorMsg; the action branches judge failure by isSuccessed
		// and their payload fields.
		boolean isError = !TextUtils.isEmpty(event.errorMsg);
		if(event.isFinished){
			if(isError){
				handleError(event);
				handleFinish(event, true);
			}else{
				handleFinish(event, false);
			}
		}else if(event.isDeleteComment){
			// A success report that lacks the comment still counts as an error, since
			// removeComment needs it to find the list item.
			if(!event.isSuccessed||event.comment==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else if(event.isDelete){
			if(!event.isSuccessed||event.media==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else if(event.isAdd){
			if(!event.isSuccessed){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
			System.out.println();
		}else if (event.isQuery) {
			if(event.homeworks != null && event.homeworks.size() > 0){
				dispatchSuccess(event);
			}else{
				handleError(event);
			}
			// Cleared for every query outcome, so the scroll listener can issue the next page
			// request once this one returns.
			activity.isLoading = false;
		}else if(event.isSwitchPermission){
			if(!event.isSuccessed||event.result==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else {
			// Events with no action flag reach dispatchSuccess when result is set, but it has no
			// branch for them, so only the error case has a visible effect.
			if (event.result != null) {
				dispatchSuccess(event);
			} else {
				handleError(event);
			}
		}
	}

	/**
	 * The add type picks the handler: type 1 goes to addHomework, which sets a description, and
	 * any other type goes to addHomeworkMedia, which appends media.
	 */
	public void dispatchSuccess(HomeworkEventNew event){
		if (event.isAdd) {
			if(event.type == 1){
				addHomework(event);
			}else{
				addHomeworkMedia(event);
			}
		}else if (event.isDelete) {
			removeHomeworkMedia(event);
		}else if(event.isDeleteComment){
			removeComment(event);
		}else if (event.isQuery){
			loadHomeworks(event);
		}else if(event.isSwitchPermission){
			updatePermission(event);
		}
	}
	
	/**
	 * A default message is filled in only for add, delete and comment-delete events; other
	 * failures toast whatever errorMsg they carry, which may be empty.
	 */
	public void handleError(HomeworkEventNew event){
		if(TextUtils.isEmpty(event.errorMsg)){
			if (event.isAdd) {
				event.errorMsg = activity.getString(R.string.c_msg_23);
			}else if (event.isDelete) {
				event.errorMsg = activity.getString(R.string.c_homework_msg_1);
			}else if(event.isDeleteComment){
				event.errorMsg = activity.getString(R.string.c_msg_54);
			}
		}
		ToastUtils.showShortToast(event.errorMsg);
	}
	
	/**
	 * A finished query with isNull set raises isPaused, which stops the scroll listener from
	 * requesting more pages.
	 */
	public void handleFinish(HomeworkEventNew event, boolean error){
		if(activity.mLoadDialogManager!=null){
			activity.mLoadDialogManager.dismiss();
		}
		if(event.isQuery&&event.isNull){
			activity.isPaused = true;
			activity.updateBottomBar();
		}
	}
	
	/**
	 * pendingView's tag holds a position. The full redraw is skipped only when that tag equals
	 * event.clickPosition and invalidatePermission returns true. For example, tag 4 with
	 * clickPosition 4 and a true result skips notifyDataSetChanged, while tag 4 with clickPosition
	 * 6 redraws everything.
	 */
	private void updatePermission(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_homework_msg_6);
		if(null==activity.pendingView){
			return;
		}
		Object tag = activity.pendingView.getTag();
		if(tag!=null&&tag instanceof Integer){
			int id = ((Integer)tag).intValue();
			if(activity.homeworkAdapter!=null){
				if(id!=event.clickPosition||!activity.homeworkAdapter.invalidatePermission(event.result, activity.pendingView)){
					activity.homeworkAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * sentCount rises by one per successful event, not per media item it carries.
	 */
	private void addHomeworkMedia(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_msg_22);
		if(activity.homeworkList==null){
			return;
		}
		activity.sentCount++;
		activity.updateBottomBar();
		int firstIndex = 0;
		HomeworkNew target = null; 
		int size  = activity.homeworkList.size();
		// find the entry of type 1; a new one goes at the last entry of type 3 seen before it
		for(int i = 0; i<size; i++){
			HomeworkNew homeworkNew = activity.homeworkList.get(i);
			if(homeworkNew!=null&&homeworkNew.dataType==1){
				target = homeworkNew;
				break;
			}else if(homeworkNew!=null&&homeworkNew.dataType==3){
				firstIndex = i;
			}
		}
		List<HomeworkMedia> medias = event.medias;
		// The event must carry at least one media item; the first supplies the timestamp and, for
		// a new entry, the homeid.
		long inputtime = medias.get(0).inputtime;
		if(target!=null){
			target.inputtime = inputtime;
			if(null==target.homework){
				target.homework = new ArrayList<HomeworkMedia>();
			}
			
			target.homework.addAll(medias);
		}else{
			HomeworkNew homeworkNew = new HomeworkNew();
			homeworkNew.homeid = medias.get(0).homeid;
			homeworkNew.dataType = 1;
			homeworkNew.inputtime = inputtime;
			homeworkNew.homework = new ArrayList<HomeworkMedia>();
			// Account data is optional: a missing baby or login record leaves those fields at
			// their defaults.
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if(babyInfo!=null){
				homeworkNew.babyid = babyInfo.getBaby_id();
				homeworkNew.title = babyInfo.getBaby_name();
				homeworkNew.babyThumb = babyInfo.getBaby_thumb();
			}
			LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if(loginInfo!=null){
				homeworkNew.parid = loginInfo.getParent_id();
				homeworkNew.parent_thumb = loginInfo.getParent_avatar();
			}
			homeworkNew.homework.addAll(medias);
			// With dataTypes [3, 2, 3, 2] and no type 1, firstIndex ends at 2, so the new entry
			// lands ahead of the second type-3 entry. With no type 3 at all, it goes to index 0.
			activity.homeworkList.add(firstIndex, homeworkNew);
		}
		if(activity.homeworkAdapter!=null){
			activity.homeworkAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Both branches copy the description of event.result, which must be a HomeworkNew; src only
	 * records whether a type-1 entry was found.
	 */
	private void updateDescription(HomeworkEventNew event){
		activity.updateBottomBar();
		HomeworkNew target = null;
		HomeworkNew src = null;
		int size  = activity.homeworkList.size();
		// if no entry of type 1 is found, target ends up as the last entry
		for(int i = 0; i<size; i++){
			target = (HomeworkNew) activity.homeworkList.get(i);
			if(target!=null&&target.dataType==1){
				src = (HomeworkNew) event.result;
				break;
			}
		}
		if(src!=null){
			target.description = src.description;
		}else{
			target.description = ((HomeworkNew)event.result).description;
			System.out.println();
		}
		if(activity.homeworkAdapter!=null){
			activity.homeworkAdapter.notifyDataSetChanged();
		}
		
		System.out.println();
	}
	
	/**
	 * Same search and insertion as addHomeworkMedia, but the media list only supplies its first
	 * item's time and homeid and is not added to the entry. sentCount is left unchanged.
	 */
	private void addHomework(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_msg_22);
		if(activity.homeworkList==null){
			return;
		}
		activity.updateBottomBar();
		HomeworkNew target = null;
		int size  = activity.homeworkList.size();
		int firstIndex = 0;
		for(int i = 0; i<size; i++){
			HomeworkNew homeworkNew = (HomeworkNew) activity.homeworkList.get(i);
			if(homeworkNew!=null&&homeworkNew.dataType==1){
				target = homeworkNew;
				break;
			}else if(homeworkNew!=null&&homeworkNew.dataType==3){
				firstIndex = i;
			}
		}
		List<HomeworkMedia> medias = event.medias;
		long inputtime = medias.get(0).inputtime;
		if(target!=null){
			target.inputtime = inputtime;
			if(null==target.homework){
				target.homework = new ArrayList<HomeworkMedia>();
			}
			
			target.description = ((HomeworkNew)event.result).description;
		}else{
			HomeworkNew homeworkNew = new HomeworkNew();
			homeworkNew.homeid = medias.get(0).homeid;
			homeworkNew.dataType = 1;
			homeworkNew.inputtime = inputtime;
			homeworkNew.homework = new ArrayList<HomeworkMedia>();
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if(babyInfo!=null){
				homeworkNew.babyid = babyInfo.getBaby_id();
				homeworkNew.title = babyInfo.getBaby_name();
				homeworkNew.babyThumb = babyInfo.getBaby_thumb();
			}
			LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
			if(loginInfo!=null){
				homeworkNew.parid = loginInfo.getParent_id();
				homeworkNew.parent_thumb = loginInfo.getParent_avatar();
			}
			homeworkNew.description = ((HomeworkNew)event.result).description;
			activity.homeworkList.add(firstIndex, homeworkNew);
		}
		if(activity.homeworkAdapter!=null){
			activity.homeworkAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The count drops before the search, so it falls even when no type-1 entry exists. Removal
	 * matches event.media by equals, and an entry emptied this way stays in homeworkList.
	 */
	private void removeHomeworkMedia(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_homework_msg_2);
		activity.sentCount--;
		activity.updateBottomBar();
		HomeworkNew target = null;
		int size  = activity.homeworkList.size();
		for(int i = 0; i<size; i++){
			HomeworkNew homeworkNew = (HomeworkNew) activity.homeworkList.get(i);
			if(homeworkNew!=null&&homeworkNew.dataType==1){
				target = homeworkNew;
				break;
			}
		}
		
		if(target!=null){
			List<HomeworkMedia> homework = target.homework;
			if(homework!=null&&homework.size()>0){
				homework.remove(event.media);
			}
			if(activity.homeworkAdapter!=null){
				activity.homeworkAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The redraw and setCommentChange happen only when commentList held an equal comment, so a
	 * repeated delete event changes nothing after its toast.
	 */
	private void removeComment(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_msg_28);
		boolean remove = activity.commentList.remove(event.comment);
		if(remove&&activity.homeworkAdapter!=null){
			activity.homeworkAdapter.setCommentChange(true);
			activity.homeworkAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Load-more pages are appended. Any other query also appends rather than replaces, after
	 * taking sendCount and moving a type-1 first entry's comments into commentList. Via
	 * handleEvent, homeworks is non-empty, so get(0) holds; handleSuccessed skips that check.
	 */
	private void loadHomeworks(HomeworkEventNew event){
		if(event.queryType!=null&&event.queryType==QueryType.LOAD_MORE){
			activity.homeworkList.addAll(event.homeworks);
		}else{
			activity.sentCount = event.sendCount;
			if(event.homeworks.get(0).dataType==1){
				List<HomeworkComment> comment = event.homeworks.get(0).comment;
				if(comment!=null){
					activity.commentList.addAll(comment);
					comment.clear();
				}
			}
			activity.homeworkList.addAll(event.homeworks);
		}
		if(activity.homeworkAdapter!=null){
			activity.homeworkAdapter.notifyDataSetChanged();
		}
		if(activity.canSendHomework(false)){
			activity.updateBottomBar();
		}
	}
}
