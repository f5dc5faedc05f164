/*
 * Checks MenuManager without Android. buildMenu takes a school key and a flag string and fills the
 * menu list, while isMenuEnabled and countUnread read the same kind of flag string. Each test
 * builds its own manager.
 */
package cc.kind.child.babynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.kind.child.R;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.bean.SlidingMenuBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MenuManagerTest {

	/**
	 * Reduces the built menu to its title ids in order, so a whole menu can be checked with one
	 * list equality.
	 */
	private static List<Integer> titles(MenuManager m) {
		List<Integer> t = new ArrayList<Integer>();
		for (SlidingMenuBean b : m.getMenuItems()) {
			t.add(b.getTitle());
		}
		return t;
	}

	@Test
	public void flagsPickTheItemsAndRecipeWithDailyShareOne() {
		MenuManager m = new MenuManager();
		m.buildMenu("k1", "110011011");
		assertEquals(List.of(R.string.c_menu_ui_1, R.string.c_menu_ui_3a, R.string.c_menu_ui_4,
				R.string.c_menu_ui_6, R.string.c_menu_ui_7), titles(m));
		// A second buildMenu on the same manager replaces the earlier items, since the result is a
		// one-item list.
		m.buildMenu("k1", "01000");
		assertEquals(List.of(R.string.c_food_ui_1), titles(m));
		assertFalse(m.isMenuEnabled("01000", R.string.c_menu_ui_1));
		assertTrue(m.isMenuEnabled("1", R.string.c_menu_ui_1));
	}

	@Test
	public void withoutSchoolOnlyNewsAndAddSchool() {
		MenuManager m = new MenuManager();
		m.buildMenu(null, "1111111111");
		assertEquals(List.of(R.string.c_menu_ui_1, R.string.c_menu_ui_10), titles(m));
	}

	@Test
	public void unreadCountsOnlyEnabledModules() {
		ModelBadge b = new ModelBadge();
		b.setUnreadDynamic(2);
		b.setUnreadHomework(5);
		// Homework's 5 is left out: with only the first flag set, the count is the dynamic 2
		// alone.
		assertEquals(2, new MenuManager().countUnread("1000000000", b));
	}
}
