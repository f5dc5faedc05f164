package com.selrelio.emoji.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * The Class EmojiViewPageAdapter.
 */
public class EmojiViewPageAdapter extends PagerAdapter {

	/** The pages. */
	private List<GridView> pages;

	/**
	 * Instantiates a new emoji view page adapter.
	 *
	 * @param pages the pages
	 * @see #pages
	 */
	public EmojiViewPageAdapter(List<GridView> pages) {
		// The list is kept, not copied. If it changes later, notifyDataSetChanged must be called,
		// because ViewPager checks the count against the one it last saw.
		this.pages = pages;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return pages.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing by position finds the same GridView that instantiateItem returned for that
		// position.
		container.removeView(pages.get(position));
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is reused, not created, and is returned as its own key so isViewFromObject can
		// compare by identity. A GridView can have only one parent, so a position must be
		// destroyed before it is added again.
		GridView gridView = pages.get(position);
		container.addView(gridView);
		return gridView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
