/*
 * Routes homework events for HomeworkDetailActivityNew much as the HomeworkDetailActivity3 handler
 * does. Flags choose success, error or finish handling, which edit the activity's homeworkList,
 * commentList and sendCount and redraw its adapter. Each add or delete event carries one media
 * item, applied to the first entry of dataType 1.
 */
package cc.kind.child.ui.activity;

import android.text.TextUtils;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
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

class HomeworkDetailNewEventHandler implements EventListener {

	final HomeworkDetailActivityNew activity;

	HomeworkDetailNewEventHandler(HomeworkDetailActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchEvent(Object event) {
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
	 * Flags are tested in order and the first one set wins; finished events never reach the action
	 * branches.
	 */
	public void handleEvent(HomeworkEventNew event) {
		if (event == null)
			return;
		if (LogUtils.DEBUG) {
			LogUtils.d(event.getClass().getName(), event.toString());
		}
		boolean isError = !TextUtils.isEmpty(event.errorMsg);
		if(event.isFinished){
			if(isError){
				handleError(event);
				handleFinish(event, true);
			}else{
				handleFinish(event, false);
			}
		}else if(event.isDeleteComment){
			if(!event.isSuccessed||event.comment==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else if(event.isAdd||event.isDelete){
			if(!event.isSuccessed||event.media==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else if (event.isQuery) {
			// A query with no entries is dropped here with no error toast.
			if(event.homeworks != null && event.homeworks.size() > 0){
				dispatchSuccess(event);
			}
		}else if(event.isSwitchPermission){
			if(!event.isSuccessed||event.result==null){
				handleError(event);
			}else{
				dispatchSuccess(event);
			}
		}else {
			if (event.result != null) {
				dispatchSuccess(event);
			} else {
				handleError(event);
			}
		}
	}

	public void dispatchSuccess(HomeworkEventNew event){
		if (event.isAdd) {
			addHomeworkMedia(event);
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
	
	public void handleFinish(HomeworkEventNew event, boolean error){
		if(activity.mLoadDialogManager!=null){
			activity.mLoadDialogManager.dismiss();
		}
		// An empty finished query sets loaded before the bottom views are refreshed.
		if(event.isQuery&&event.isNull){
			activity.loaded = true;
			activity.updateBottomViews();
		}
	}
	
	/**
	 * Matches pressedView's Integer tag against event.clickPosition; only a match that
	 * invalidatePermission handles avoids a full adapter redraw.
	 */
	private void updatePermission(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_homework_msg_6);
		if(null==activity.pressedView){
			return;
		}
		Object tag = activity.pressedView.getTag();
		if(tag!=null&&tag instanceof Integer){
			int id = ((Integer)tag).intValue();
			if(activity.adapter!=null){
				if(id!=event.clickPosition||!activity.adapter.invalidatePermission(event.result, activity.pressedView)){
					activity.adapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * The media item is appended to the first type-1 entry, or a new type-1 entry holding it is
	 * inserted at the last type-3 index seen before any type-1 entry. Unlike the other handler, no
	 * homeid or parent data is set.
	 */
	private void addHomeworkMedia(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_msg_22);
		if(activity.homeworkList==null){
			return;
		}
		activity.sendCount++;
		activity.updateBottomViews();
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
		if(target!=null){
			target.inputtime = event.media.inputtime;
			if(null==target.homework){
				target.homework = new ArrayList<HomeworkMedia>();
			}
			
			target.homework.add(event.media);
		}else{
			HomeworkNew homeworkNew = new HomeworkNew();
			homeworkNew.dataType = 1;
			homeworkNew.inputtime = event.media.inputtime;
			homeworkNew.homework = new ArrayList<HomeworkMedia>();
			BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
			if(babyInfo!=null){
				homeworkNew.babyid = babyInfo.getBaby_id();
				homeworkNew.title = babyInfo.getBaby_name();
				homeworkNew.babyThumb = babyInfo.getBaby_thumb();
			}
			homeworkNew.homework.add(event.media);
			activity.homeworkList.add(firstIndex, homeworkNew);
		}
		if(activity.adapter!=null){
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * sendCount drops before the search, even if no type-1 entry is found.
	 */
	private void removeHomeworkMedia(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_homework_msg_2);
		activity.sendCount--;
		activity.updateBottomViews();
		HomeworkNew target = null;
		int size  = activity.homeworkList.size();
		for(int i = 0; i<size; i++){
			HomeworkNew homeworkNew = activity.homeworkList.get(i);
			if(homeworkNew!=null&&homeworkNew.dataType==1){
				target = homeworkNew;
				break;
			}
		}
		
		if(target!=null){
			List<HomeworkMedia> homework = target.homework;
			if(homework!=null&&homework.size()>0){
				// With one item left, the whole entry leaves homeworkList without comparing that
				// item to event.media. For example, an entry holding [a] still disappears on an
				// event for b, while [a, b] with event b leaves [a].
				if(homework.size() == 1) {
					activity.homeworkList.remove(target);
				}else {
					homework.remove(event.media);
				}
			}
			if(activity.adapter!=null){
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
	
	private void removeComment(HomeworkEventNew event){
		ToastUtils.showShortToast(R.string.c_msg_28);
		boolean remove = activity.commentList.remove(event.comment);
		if(remove&&activity.adapter!=null){
			activity.adapter.setCommentChange(true);
			activity.adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * sendCount is taken from every query, load-more included, and rows are appended in both
	 * cases.
	 */
	private void loadHomeworks(HomeworkEventNew event){
		activity.sendCount = event.sendCount;
		
		if(event.queryType!=null&&event.queryType==QueryType.LOAD_MORE){
			activity.homeworkList.addAll(event.homeworks);
		}else{
			// The first entry's comment list becomes commentList itself, not a copy, whatever its
			// dataType, so later removals change that entry's list too; a null list keeps the
			// previous commentList.
			List<HomeworkComment> comment = event.homeworks.get(0).comment;
			if(comment!=null){
				activity.commentList = comment;
			}
			activity.homeworkList.addAll(event.homeworks);
		}
		if(activity.adapter!=null){
			activity.adapter.notifyDataSetChanged();
		}
		if(activity.checkSendable(false)){
			activity.updateBottomViews();
		}
	}
}
