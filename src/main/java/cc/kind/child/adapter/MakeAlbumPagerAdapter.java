/*
 * Backs the album-making ViewPager, where each page is a GridView driven by a
 * MakeAlbumImageAdapter and all pages share one selection map and click listener. Inflated page
 * views are cached in a SparseArray keyed by (position+1)%4, so pages four apart share one view.
 * instantiateItem fetches or inflates the view for the page's slot, points an image adapter at the
 * page index, and sets up the grid before adding the view to the container. recycle releases the
 * caches when the pager is finished.
 */
package cc.kind.child.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.kind.child.R;

import java.util.Map;

/**
 * 
 * 用于制作相册的翻页适配器
 * 
 */
public class MakeAlbumPagerAdapter extends PagerAdapter {

	private int pagerCount;
	private int imageWidth;
	private int imageMaxCount;
	private int numColumns;
	private AdapterView.OnItemClickListener itemClickListener;
	private Map<Integer, String> selectedMap;
	private SparseArray<View> convertViewMap = new SparseArray<View>();
	private View convertView;
	private int convertViewIndex;
	private SparseArray<MakeAlbumImageAdapter> imageAdapters = new SparseArray<MakeAlbumImageAdapter>();
	private MakeAlbumImageAdapter imageAdapter;

	public MakeAlbumPagerAdapter(int pagerCount, int imageWidth,
			int imageMaxCount, int numColumns,
			AdapterView.OnItemClickListener itemClickListener,
			Map<Integer, String> selectedMap) {
		this.pagerCount = pagerCount;
		this.imageWidth = imageWidth;
		this.imageMaxCount = imageMaxCount;
		this.numColumns = numColumns;
		this.itemClickListener = itemClickListener;
		this.selectedMap = selectedMap;
	}

	public int getConvertViewPosition(int position) {
		// Maps a page to one of four cache slots: position 0 goes to slot 1, and positions 3 and 7
		// both go to slot 0.
		return (position + 1) % 4;
	}

	/**
	 * Returns the cached view for the page's slot, or null if that slot has never been inflated.
	 * Because pages four apart share a slot, the view may currently hold another page.
	 */
	public Object getItemView(int position) {
		return convertViewMap.get(getConvertViewPosition(position));
	}

	@Override
	public int getCount() {
		return pagerCount;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// The page object returned by instantiateItem is the view itself, so identity is plain
		// view equality.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view is only detached here and stays in convertViewMap, so a later instantiateItem
		// for the same slot can re-add it.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		convertViewIndex = getConvertViewPosition(position);

		convertView = convertViewMap.get(convertViewIndex);

		if (convertView == null) {
			convertView = View.inflate(container.getContext(),
					R.layout.activity_make_album_item, null);
			convertViewMap.put(convertViewIndex, convertView);
		}

		imageAdapter = imageAdapters.get(convertViewIndex);

		// An existing adapter for the slot is repointed through updatePagerIndex, which also
		// refreshes its grid. Otherwise a new adapter is built for this page.
		if (imageAdapter == null) {
			imageAdapter = new MakeAlbumImageAdapter(selectedMap, imageWidth,
					position, imageMaxCount, pagerCount);
		} else {
			imageAdapter.updatePagerIndex(position);
		}

		GridView gridView = (GridView) convertView
				.findViewById(R.id.make_album_item_gv);
		// Columns, listener and adapter are set on every instantiation because a cached view may
		// last have been set up for a different page.
		gridView.setNumColumns(numColumns);

		gridView.setOnItemClickListener(itemClickListener);

		gridView.setAdapter(imageAdapter);

		// 展示View
		container.addView(convertView);
		return convertView;
	}

	/**
	 * Clears and nulls both caches and recycles each cached image adapter, so instantiateItem
	 * cannot be used after this call.
	 */
	public void recycle() {
		if (convertViewMap != null) {
			convertViewMap.clear();
			convertViewMap = null;
		}
		if (imageAdapters != null) {
			for (int i = 0; i < imageAdapters.size(); i++) {
				imageAdapter = imageAdapters.get(imageAdapters.keyAt(i));
				if (imageAdapter != null) {
					imageAdapter.recycle();
				}
			}
			imageAdapters.clear();
			imageAdapters = null;
		}
		convertView = null;
		imageAdapter = null;
		itemClickListener = null;
		selectedMap = null;
	}
}
