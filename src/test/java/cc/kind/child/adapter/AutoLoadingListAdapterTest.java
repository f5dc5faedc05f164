/*
 * Drives a PullToUpdateListView by hand. The pull test feeds it raw touch events, and the last-row
 * test measures and lays the list out inside a started Activity. Listener counts go into calls.
 * The adapter test installs Components first, so code reaching ComponentHolder gets the
 * application context.
 */
package cc.kind.child.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.bean.CommonListBean;
import cc.kind.child.manager.AccountService;
import cc.kind.child.manager.AppComponents;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.DbManager;
import cc.kind.child.manager.ImageOptionsProvider;
import cc.kind.child.view.OnShowLastListener;
import cc.kind.child.view.PullToUpdateListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A pull-to-update list: a pull asks for a refresh, the last row asks for the next page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AutoLoadingListAdapterTest {

    /**
     * Given to ComponentHolder as a class, not an instance. Only getContext returns something;
     * every service getter returns null.
     */
    public static class Components implements AppComponents {
        public Context getContext() { return RuntimeEnvironment.getApplication(); }
        public void setContext(Context context) { }
        public DbManager getDbManager() { return null; }
        public AccountService getAccountService() { return null; }
        public ImageOptionsProvider getImageOptions() { return null; }
    }

    /**
     * Built and set up through the activity lifecycle, which gives a real window for
     * setContentView below.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final PullToUpdateListView list = new PullToUpdateListView(activity);
    /**
     * Slot 0 counts refreshes and slot 1 next-page requests. An array lets the anonymous listeners
     * change them.
     */
    private final int[] calls = new int[2];

    @Test
    public void pullPastTheHeaderRefreshes() {
        list.setOnRefreshListener(new PullToUpdateListView.OnRefreshListener() {
            public void refresh() { calls[0]++; }
        });
        touch(MotionEvent.ACTION_DOWN, 0);
        // Per the assertion below, a 40 px pull is too short to refresh, while the later 1000 px
        // pull is enough.
        touch(MotionEvent.ACTION_MOVE, 40);
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals("a short pull does not refresh", 0, calls[0]);
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 1000);
        touch(MotionEvent.ACTION_UP, 1000);
        assertEquals(1, calls[0]);
    }

    @Test
    public void lastRowShownAsksForTheNextPageOnce() {
        ComponentHolder.initialize(Components.class);
        AutoLoadingListAdapter<CommonListBean> adapter = new AutoLoadingListAdapter<CommonListBean>() {
            public View getMyView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText("row " + position);
                return view;
            }
        };
        List<CommonListBean> rows = new ArrayList<CommonListBean>();
        for (int i = 0; i < 3; i++) {
            rows.add(new CommonListBean());
        }
        // Rows, adapter, listener and auto-loading are all in place before layout, because layout
        // is what shows the last row.
        adapter.resetData(rows);
        list.bindAdapter(adapter);
        adapter.setOnShowLast(new OnShowLastListener() {
            public void onShowLast(int count) { calls[1]++; }
        });
        adapter.setAutoLoading(true);
        activity.setContentView(list);
        // The exact measure and layout at 480 by 800 put the last of the three rows on screen,
        // which asks for the next page once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(1, calls[1]);
        // With a network error set, a click on the footer counts as a second request.
        adapter.setNetError(true);
        list.getFooterView().performClick();
        assertEquals("the retry click on the footer loads again", 2, calls[1]);
    }

    private void touch(int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; x is fixed at 10 and only y changes.
        MotionEvent ev = MotionEvent.obtain(t, t, action, 10, y, 0);
        // Called directly on the list rather than dispatched, so only the list's own touch
        // handling runs.
        list.onTouchEvent(ev);
        ev.recycle();
    }
}
