/*
 * Keeps every open activity in one list, shared by the whole process through a single instance.
 * Every method that reads or changes the list is synchronized, so add, finish and lookup never see
 * it half-changed.
 */
package cc.kind.child.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities: the base activities add themselves when created and leave when
 * destroyed.
 */
public class AppManager {
	/**
	 * Created when the class loads, so getAppManager never returns null.
	 */
	private static final AppManager instance = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** The activity added last, or null. */
	public synchronized Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized void finishActivity(Activity activity) {
		// remove() is true only for a registered activity, so an unknown one is left alone; the
		// isFinishing check stops finish() running twice.
		if (activity != null && activities.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every open activity except those of the given class. */
	public synchronized void finishAllActivity(Class<?> keep) {
		// Loops over a copy because finishActivity removes entries from the list being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			// The class must match exactly, so subclasses of keep are finished too; a null keep
			// matches nothing and finishes every activity.
			if (activity.getClass() != keep) {
				finishActivity(activity);
			}
		}
	}

	/** Finishes every open activity; the process stays, so the app can be started again. */
	public void AppExit(Context context) {
		// context is not used.
		finishAllActivity(null);
	}
}
