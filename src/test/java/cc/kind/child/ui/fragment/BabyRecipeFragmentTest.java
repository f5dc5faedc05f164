package cc.kind.child.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.ui.activity.MainTabs;
import cc.kind.child.ui.activity.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BabyRecipeFragmentTest {

	private AppServer server;

	@Before
	public void start() throws Exception {
		server = ShopServer.startAndLogin();
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	/** The recipe tab asks for the baby's week: one tab a school day, and a tapped day is highlighted with its meals' titles. */
	@Test
	public void weekOfRecipes() throws Exception {
		BabyRecipeFragment recipe = openRecipes();
		ViewGroup week = (ViewGroup) recipe.getView().findViewById(R.id.baby_recipe_ll_week);
		ShopServer.waitFor(() -> week.getChildCount() == 5);
		week.getChildAt(2).performClick();
		TextView wednesday = (TextView) ((ViewGroup) week.getChildAt(2)).getChildAt(0);
		assertEquals(recipe.getResources().getColor(R.color.white), wednesday.getCurrentTextColor());
		ListView meals = (ListView) recipe.getView().findViewById(R.id.baby_recipe_lv);
		TextView title = (TextView) meals.getAdapter().getView(meals.getHeaderViewsCount(), null, meals).findViewById(R.id.baby_recipe_item_tv_title);
		assertEquals(recipe.getString(R.string.c_food_ui_4), title.getText().toString()); // the dumplings are lunch

		// The top bar's tabs: the picked recipe tab and the daily report tab differ, and their labels are readable.
		RadioButton picked = (RadioButton) recipe.getActivity().findViewById(R.id.common_view_top_rb_left);
		RadioButton other = (RadioButton) recipe.getActivity().findViewById(R.id.common_view_top_rb_right);
		assertTrue(picked.isChecked() && !other.isChecked());
		assertNotEquals(fill(picked), fill(other));
		assertNotEquals(picked.getCurrentTextColor(), other.getCurrentTextColor());
		assertNotEquals(fill(picked), picked.getCurrentTextColor());
		assertNotEquals(fill(other), other.getCurrentTextColor());
	}

	/** A meal row reused for another meal pages through that meal's pictures alone. */
	@Test
	public void aReusedMealRowShowsItsOwnPictures() throws Exception {
		BabyRecipeFragment recipe = openRecipes();
		ViewGroup week = (ViewGroup) recipe.getView().findViewById(R.id.baby_recipe_ll_week);
		ShopServer.waitFor(() -> week.getChildCount() == 5);
		week.getChildAt(0).performClick(); // Monday: breakfast with two pictures, lunch with one
		ListView meals = (ListView) recipe.getView().findViewById(R.id.baby_recipe_lv);
		View row = meals.getAdapter().getView(meals.getHeaderViewsCount(), null, meals);
		((ViewGroup) recipe.getView()).addView(row); // on screen, where the pager builds its pages
		shadowOf(Looper.getMainLooper()).idle();
		row = meals.getAdapter().getView(meals.getHeaderViewsCount() + 1, row, meals);
		ViewGroup pictures = (ViewGroup) row.findViewById(R.id.baby_recipe_item_vp_img);
		assertEquals("1/1", ((TextView) pictures.getChildAt(0).findViewById(R.id.common_view_tv)).getText().toString());
	}

	/** Offline, the week kept from the last visit is shown with its meals' pictures. */
	@Test
	public void cachedWeekShowsTheMealPictures() throws Exception {
		BabyRecipeFragment recipe = openRecipes();
		ShopServer.waitFor(() -> recipe.loadTask == null);
		System.setProperty("kind.server", "http://localhost:1"); // the network is gone
		recipe.fillData();
		ShopServer.waitFor(() -> recipe.loadTask == null);
		((ViewGroup) recipe.getView().findViewById(R.id.baby_recipe_ll_week)).getChildAt(2).performClick();
		ListView meals = (ListView) recipe.getView().findViewById(R.id.baby_recipe_lv);
		View dumplings = meals.getAdapter().getView(meals.getHeaderViewsCount(), null, meals);
		assertEquals(View.VISIBLE, dumplings.findViewById(R.id.baby_recipe_item_vp_img).getVisibility());
	}

	/** The recipe tab's fragment, once the tab has put it in. */
	private static BabyRecipeFragment openRecipes() throws Exception {
		Fragment manager = MainTabs.open(R.string.c_menu_ui_3a);
		ShopServer.waitFor(() -> manager.getFragmentManager().findFragmentById(R.id.common_view_fl_root) != null);
		return (BabyRecipeFragment) manager.getFragmentManager().findFragmentById(R.id.common_view_fl_root);
	}

	private static int fill(RadioButton tab) {
		return ((GradientDrawable) tab.getBackground().getCurrent()).getColor().getDefaultColor();
	}
}
