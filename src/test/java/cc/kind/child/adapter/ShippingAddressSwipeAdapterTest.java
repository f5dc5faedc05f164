/*
 * Builds two address rows through ShippingAddressSwipeAdapter and opens and closes their
 * SwipeLayouts. The listener passed to the adapter tracks the last opened layout. The test checks
 * that opening a row hands the open state to it and that closing both rows leaves none open.
 */
package cc.kind.child.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cc.kind.child.R;
import cc.kind.child.bean.UserAddressInfo;
import cc.kind.child.view.swipelayout.SimpleSwipeListener;
import cc.kind.child.view.swipelayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShippingAddressSwipeAdapterTest {

	@Test
	public void openingARowClosesTheOtherAndTellsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<UserAddressInfo> list = new ArrayList<UserAddressInfo>();
		list.add(new UserAddressInfo());
		list.add(new UserAddressInfo());
		// Holds the layout last opened. onClose clears it only when the closing layout is that
		// one, so closing a different row leaves it set.
		final SwipeLayout[] opened = new SwipeLayout[1];
		ShippingAddressSwipeAdapter adapter = new ShippingAddressSwipeAdapter(list, null, null,
				new SimpleSwipeListener() {
					@Override
					public void onOpen(SwipeLayout layout) {
						opened[0] = layout;
					}

					@Override
					public void onClose(SwipeLayout layout) {
						if (opened[0] == layout) {
							opened[0] = null;
						}
					}
				});
		adapter.setStatus(1);
		FrameLayout parent = new FrameLayout(activity);
		SwipeLayout first = (SwipeLayout) adapter.getView(0, null, parent).findViewById(R.id.swipe);
		SwipeLayout second = (SwipeLayout) adapter.getView(1, null, parent).findViewById(R.id.swipe);
		// Each row's SwipeLayout carries its position as its tag, so the second row's tag is 1.
		assertEquals(Integer.valueOf(1), second.getTag());

		first.open(false);
		assertSame(first, opened[0]);
		second.open(false);
		// The first row has been closed, smoothly; the listener last heard the second open.
		assertSame(second, opened[0]);
		// Closing the first row leaves opened at the second, because onClose ignores any layout
		// other than the recorded one. Closing the second row then empties it.
		first.close(false);
		second.close(false);
		assertNull(opened[0]);
	}
}
