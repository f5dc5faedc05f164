/*
 * Maps the module flags to the sliding menu. createItems walks the modules in a fixed menu order
 * rather than by digit, merges or replaces some of them, and returns string and icon resources as
 * SlidingMenuBean items. buildMenu stores the result in menuItems, and isMenuEnabled and
 * countUnread reuse isOn and getCount to answer questions about other flag strings.
 * ModelBadgeManager shares getCount with this class.
 */
package cc.kind.child.babynews;

import cc.kind.child.R;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.bean.SlidingMenuBean;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the sliding menu of MainActivity from the baby's module_status: a digit string with one
 * flag per module, '1' = the school runs it. Digit i is module i, and i is also the module's
 * unread type in ModelBadgeManager: 0 baby news, 1 recipe, 2 timetable, 3 attendance, 4 daily
 * report, 5 homework, 6 school news, 7 messages, 8 activities, 9 live camera, 10 course booking,
 * 11 notices. Missing digits count as off. A baby without a kindergarten gets only the baby news
 * (when its flag is on) and "add school".
 */
public class MenuManager {
	/**
	 * Each value is both a position in module_status and an unread type, so changing one moves
	 * both the flag that is read and the badge count.
	 */
	public static final int MODULE_DYNAMIC = 0;
	public static final int MODULE_RECIPE = 1;
	public static final int MODULE_TIMETABLE = 2;
	public static final int MODULE_ATTENDANCE = 3;
	public static final int MODULE_DAILY = 4;
	public static final int MODULE_HOMEWORK = 5;
	public static final int MODULE_NEWS = 6;
	public static final int MODULE_MESSAGE = 7;
	public static final int MODULE_ACTIVITY = 8;
	public static final int MODULE_CAMERA = 9;
	public static final int MODULE_RESERVATION = 10;
	public static final int MODULE_NOTICE = 11;

	/**
	 * getMenuItems returns this same list object and buildMenu refills it in place, so callers
	 * holding it see every rebuild.
	 */
	private final List<SlidingMenuBean> menuItems = new ArrayList<SlidingMenuBean>();
	/**
	 * Read only by isMenuEnabled; it stays null until buildMenu runs, and null behaves like a baby
	 * without a kindergarten.
	 */
	private String kindergartenId;

	public List<SlidingMenuBean> getMenuItems() {
		return menuItems;
	}

	/** Replaces the items with those the flags enable, in menu order. */
	public void buildMenu(String kindergartenId, String moduleStatus) {
		this.kindergartenId = kindergartenId;
		menuItems.clear();
		menuItems.addAll(createItems(kindergartenId, moduleStatus));
	}

	static List<SlidingMenuBean> createItems(String kindergartenId, String status) {
		List<SlidingMenuBean> items = new ArrayList<SlidingMenuBean>();
		if (isOn(status, MODULE_DYNAMIC)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_1, R.drawable.s1_btn_friendzone_normal));
		}
		// Without a school the list stops here; status "1" with an empty id gives baby news
		// followed by add school.
		if (TextUtils.isEmpty(kindergartenId)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_10, R.drawable.xuexiao));
			return items;
		}
		if (isOn(status, MODULE_TIMETABLE)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_2a, R.drawable.s1_left_kebiao));
		}
		boolean recipe = isOn(status, MODULE_RECIPE);
		boolean daily = isOn(status, MODULE_DAILY);
		// Recipe and daily report share one entry when both are on: status "01001" gives the
		// combined c_menu_ui_3a item, "01000" the recipe item alone, and "00001" the daily item
		// alone.
		if (recipe && daily) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_3a, R.drawable.s1_left_shipu));
		} else if (recipe) {
			items.add(new SlidingMenuBean(R.string.c_food_ui_1, R.drawable.s1_left_shipu));
		} else if (daily) {
			items.add(new SlidingMenuBean(R.string.c_dayRPT_ui_1, R.drawable.btn_write_down));
		}
		if (isOn(status, MODULE_ATTENDANCE)) {
			items.add(new SlidingMenuBean(R.string.c_signin_ui_1, R.drawable.btn_clock_1));
		}
		if (isOn(status, MODULE_HOMEWORK)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_4, R.drawable.btn_write_right));
		}
		// Notices replace school news: when digit 11 is '1', school news gets no item even if
		// digit 6 is '1'.
		if (isOn(status, MODULE_NOTICE)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_9, R.drawable.xuexiao));
		} else if (isOn(status, MODULE_NEWS)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_5, R.drawable.xuexiao));
		}
		if (isOn(status, MODULE_MESSAGE)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_6, R.drawable.btn_menu_word));
		}
		if (isOn(status, MODULE_ACTIVITY)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_7, R.drawable.btn_class_1));
		}
		if (isOn(status, MODULE_CAMERA)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_8, R.drawable.btn_menu_camera));
		}
		if (isOn(status, MODULE_RESERVATION)) {
			items.add(new SlidingMenuBean(R.string.c_menu_ui_11, R.drawable.s1_left_richengb));
		}
		return items;
	}

	static boolean isOn(String status, int module) {
		// Reads one character; a null status, a string that is too short or any character other
		// than '1' means off, so "12" switches on module 0 only.
		return status != null && module < status.length() && status.charAt(module) == '1';
	}

	/** Whether the menu these flags build (for the last kindergarten built) holds titleRes. */
	public boolean isMenuEnabled(String moduleStatus, int titleRes) {
		for (SlidingMenuBean item : createItems(kindergartenId, moduleStatus)) {
			// Items are matched by title resource only; with recipe and daily both on, asking for
			// the single recipe title c_food_ui_1 gives false, because only the combined title is
			// built.
			if (item.getTitle() == titleRes) {
				return true;
			}
		}
		return false;
	}

	/** Sum of the unread counts of the modules the flags switch on. */
	public int countUnread(String moduleStatus, ModelBadge badge) {
		if (badge == null) {
			return 0;
		}
		int count = 0;
		// Counts every module whose flag is on, whether or not it got its own item, and does not
		// check the kindergarten. With notices and school news both on, both counts are added.
		// Status "11" with 3 unread baby news and 2 unread recipes gives 5.
		for (int module = MODULE_DYNAMIC; module <= MODULE_NOTICE; module++) {
			if (isOn(moduleStatus, module)) {
				count += getCount(badge, module);
			}
		}
		return count;
	}

	/** The badge's unread count of a module (0 for the live camera). */
	static int getCount(ModelBadge b, int type) {
		switch (type) {
		case MODULE_DYNAMIC:
			return b.getUnreadDynamic();
		case MODULE_RECIPE:
			return b.getUnreadRecipe();
		case MODULE_TIMETABLE:
			return b.getUnreadTimetable();
		case MODULE_ATTENDANCE:
			return b.getUnreadAttendence();
		case MODULE_DAILY:
			return b.getUnreadDaily();
		case MODULE_HOMEWORK:
			return b.getUnreadHomework();
		case MODULE_NEWS:
			return b.getUnreadNews();
		case MODULE_MESSAGE:
			return b.getUnreadMessage();
		case MODULE_ACTIVITY:
			return b.getUnreadActivity();
		case MODULE_RESERVATION:
			return b.getUnreadReservation();
		case MODULE_NOTICE:
			return b.getUnreadNotice();
		// The live camera and any number outside 0 to 11 land here.
		default:
			return 0;
		}
	}
}
