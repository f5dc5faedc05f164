/*
 * Keeps one ModelBadge for the current baby and refreshes it over the network. fetchBadge builds
 * the request from the account's baby and login, and a CallbackTask calls doInBackground and then
 * onPostExecute, which swaps in the parsed badge and calls back into the activity. The clear and
 * take methods let a screen zero a module's count while keeping what was removed. release detaches
 * the activity, so later results are dropped.
 */
package cc.kind.child.babynews;

import cc.kind.child.R;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.MainActivity;
import cc.kind.child.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The unread counts of the current baby's modules (url_newInfo). A finished fetch replaces the
 * badge and calls MainActivity.onConfirm, which redraws every badge view. Unread types are the
 * module numbers of MenuManager.
 */
public class ModelBadgeManager implements AsyncTaskCallback<Void, Void, ModelBadge> {
	private MainActivity activity;
	/**
	 * Starts as an empty badge, so counts can be read before the first fetch finishes.
	 */
	private ModelBadge badge = new ModelBadge();
	private CallbackTask<Void, Void, ModelBadge> task;
	/** The count each type had when it was last cleared, until takeUnreadCount reads it. */
	private final Map<Integer, Integer> clearedCounts = new HashMap<Integer, Integer>();

	public ModelBadgeManager(MainActivity activity) {
		this.activity = activity;
	}

	public ModelBadge getBadge() {
		return badge;
	}

	public void fetchBadge() {
		BabyInfo info = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		LoginInfo login = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		// Nothing is sent without a baby; a missing login only drops the pid parameter.
		if (info == null || activity == null) {
			return;
		}
		// Only one fetch is tracked: the previous task is released before task is pointed at the
		// new one.
		if (task != null) {
			task.release();
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("bid", info.getBaby_id());
		// Parameter names are sent exactly as written here, including userid, which carries the
		// kindergarten id.
		map.put("userid", info.getKindergarten_id());
		map.put("class_id", info.getClass_id());
		if (login != null) {
			map.put("pid", login.getParent_id());
		}
		RequestType requestType = new RequestType();
		requestType.setNetParamsMap(map);
		task = new CallbackTask<Void, Void, ModelBadge>();
		task.setRequestType(requestType);
		task.setCallback(this);
		task.start2(new Void[0]);
	}

	@Override
	public void onPreExecute(RequestType requestType) {
	}

	@Override
	public ModelBadge doInBackground(RequestType requestType, Void... params) {
		String[] d = NetUtils.postRequest(ComponentHolder.getComponent().getContext(),
				R.string.url_newInfo, requestType.getNetParamsMap());
		// Only a reply whose first element is IM_000 is parsed, from its second element; any other
		// outcome returns null and the old badge stays.
		if ("IM_000".equals(d[0])) {
			return JsonUtil.parseDataObject(d[1], ModelBadge.class);
		}
		return null;
	}

	@Override
	public void onPostExecute(RequestType requestType, ModelBadge result) {
		// Cleared whether or not a badge came back, so the next fetchBadge has nothing to release.
		task = null;
		// A result that arrives after release finds activity null and is ignored.
		if (result != null && activity != null) {
			badge = result;
			activity.onConfirm();
		}
	}

	public void clearBadge() {
		// Also forgets the stored counts, so afterward takeUnreadCount returns 0 for every type.
		badge = new ModelBadge();
		clearedCounts.clear();
	}

	public int getUnreadCount(int type) {
		return MenuManager.getCount(badge, type);
	}

	/** Sets the type's count to 0 and keeps the count it had for takeUnreadCount. */
	public void clearUnreadCount(int type) {
		// Each clear overwrites the stored value: clearing a count of 4 stores 4, but clearing
		// again before takeUnreadCount stores 0 and the 4 is lost.
		clearedCounts.put(type, MenuManager.getCount(badge, type));
		setCount(badge, type, 0);
	}

	/** The count the last clearUnreadCount of this type removed (0 if none), read once. */
	public int takeUnreadCount(int type) {
		Integer count = clearedCounts.remove(type);
		return count == null ? 0 : count;
	}

	public void release() {
		if (task != null) {
			task.release();
			task = null;
		}
		activity = null;
	}

	/**
	 * Mirrors MenuManager.getCount; the camera type has no setter and is left unchanged.
	 */
	private static void setCount(ModelBadge b, int type, int count) {
		switch (type) {
		case MenuManager.MODULE_DYNAMIC:
			b.setUnreadDynamic(count);
			break;
		case MenuManager.MODULE_RECIPE:
			b.setUnreadRecipe(count);
			break;
		case MenuManager.MODULE_TIMETABLE:
			b.setUnreadTimetable(count);
			break;
		case MenuManager.MODULE_ATTENDANCE:
			b.setUnreadAttendence(count);
			break;
		case MenuManager.MODULE_DAILY:
			b.setUnreadDaily(count);
			break;
		case MenuManager.MODULE_HOMEWORK:
			b.setUnreadHomework(count);
			break;
		case MenuManager.MODULE_NEWS:
			b.setUnreadNews(count);
			break;
		case MenuManager.MODULE_MESSAGE:
			b.setUnreadMessage(count);
			break;
		case MenuManager.MODULE_ACTIVITY:
			b.setUnreadActivity(count);
			break;
		case MenuManager.MODULE_RESERVATION:
			b.setUnreadReservation(count);
			break;
		case MenuManager.MODULE_NOTICE:
			b.setUnreadNotice(count);
			break;
		default:
			break;
		}
	}
}
