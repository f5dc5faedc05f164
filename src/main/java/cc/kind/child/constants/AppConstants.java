/*
 * A plain static ArrayList shared across the app, living as long as the process.
 */
package cc.kind.child.constants;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AppConstants {
	/** The web screens opened one from another, closed together when a page asks to return. */
	public static final List<Activity> activityStack = new ArrayList<Activity>();
}
