/*
 * Puts a ViewPagerEx over an adapter that holds BaseSliderView slides. Adding or clearing slides
 * notifies the adapter, and because every page reports POSITION_NONE the pager rebuilds all its
 * pages. Auto-cycling is a Runnable posted on this view that moves on one page and posts itself
 * again, so it keeps running until stopAutoCycle or detachment removes it.
 */
package cc.kind.child.view.slider;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cc.kind.child.view.slider.tricks.ViewPagerEx;
import cc.kind.child.view.slider.types.BaseSliderView;

/**
 * A carousel: its slides in a pager that, once started, moves on to the next slide every cycle
 * and wraps round after the last.
 */
public class SliderLayout extends FrameLayout {

	private final ViewPagerEx pager;
	private final SliderAdapter adapter = new SliderAdapter();
	private long duration;
	/**
	 * It posts itself again every time, even with one slide or none, so cycling resumes by itself
	 * once slides are added.
	 */
	private final Runnable cycle = new Runnable() {
		public void run() {
			if (adapter.getCount() > 1) {
				// The modulo wraps from the last page to 0; with 4 slides, page 3 goes to 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
			}
			postDelayed(this, duration);
		}
	};

	public SliderLayout(Context context) {
		this(context, null);
	}

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPagerEx(context);
		pager.setAdapter(adapter);
		// The height wraps content, so the slides' own height sets the carousel's height.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void addSlider(BaseSliderView slider) {
		adapter.sliders.add(slider);
		adapter.notifyDataSetChanged();
	}

	public void removeAllSliders() {
		adapter.sliders.clear();
		adapter.notifyDataSetChanged();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
		// Replaces any earlier listener, because setOnPageChangeListener keeps only one.
		pager.setOnPageChangeListener(listener);
	}

	/** Moves on every duration ms after a first wait of delay ms; a new start replaces the old. */
	public void startAutoCycle(long delay, long duration, boolean autoRecover) {
		this.duration = duration;
		// Removing first leaves exactly one cycle pending, so repeated starts do not stack up.
		removeCallbacks(cycle);
		postDelayed(cycle, delay);
	}

	public void stopAutoCycle() {
		removeCallbacks(cycle);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the posted runnable from running and reposting after the view
		// has left the window.
		stopAutoCycle();
		super.onDetachedFromWindow();
	}

	static class SliderAdapter extends PagerAdapter {
		final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();

		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call builds a new view and adds it to the pager; the view itself is returned as
			// the key, which isViewFromObject compares by identity.
			View view = sliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so a
			// changed slide list always shows.
			return POSITION_NONE;
		}
	}
}
