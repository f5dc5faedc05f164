package com.selrelio.emoji.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selrelio.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Class EmojiGridAdapter.
 *
 * @see android.widget.BaseAdapter
 */
public class EmojiGridAdapter extends BaseAdapter {

	/**
	 * The Class ViewHolder.
	 */
	static class ViewHolder {
		
		/** The icon. */
		public ImageView icon;
		
		/**
		 * Instantiates a new view holder.
		 *
		 * @param icon the icon
		 */
		public ViewHolder(ImageView icon) {
			this.icon = icon;
		}
	}

	/** The context. */
	private Context context;
	
	/** The inflater. */
	private LayoutInflater inflater;
	
	/** The page index. */
	private int pageIndex;
	
	/** The position. */
	private int position;
	
	/** The item count. */
	private int itemCount;
	
	/** The emoji map. */
	private Map<String, String> emojiMap;
	
	/** The keys. */
	private List<String> keys = new ArrayList<String>();
	
	/** The values. */
	private List<String> values = new ArrayList<String>();
	
	/** The holder. */
	private ViewHolder holder;

	/**
	 * Instantiates a new emoji grid adapter.
	 *
	 * @param context the context
	 * @param pageIndex the page index
	 * @param itemCount the item count
	 */
	public EmojiGridAdapter(Context context, int pageIndex, int itemCount) {
		// pageIndex and itemCount pick this page's slice of the emoji map. The page covers map
		// indexes itemCount*pageIndex through itemCount*(pageIndex+1)-1.
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemCount = itemCount;
		this.pageIndex = pageIndex;
		this.emojiMap = EmojiConverter.getInstance().getEmojiMap();
		this.loadEmojis();
	}
	
	/**
	 * Load emojis.
	 */
	private void loadEmojis(){
		// keys and values are filled in one pass, so index i in both lists names the same map
		// entry. Each adapter builds its own lists, so all pages rely on the map iterating in the
		// same order. Otherwise pages could repeat or skip emojis.
		for (Map.Entry<String, String> entry : this.emojiMap.entrySet()) {
			this.values.add(entry.getValue());
			this.keys.add(entry.getKey());
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// This is always the full page size, even on a last page that the map does not fill. Those
		// extra cells are handled in getItem and getView.
		return this.itemCount;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// This turns a cell position into a map index, e.g. itemCount 21, page 2 and cell 3 give
		// 21*2+3 = 45. Past the end of the map, getItem returns null.
		position = getCount() * pageIndex + position;

		if (position < this.emojiMap.size()) {
			return this.keys.get(position);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// This is the page-local position, so ids repeat across pages.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(ResourceIds.LayoutIds.EMOJI_GRID_ITEM, null);
			this.holder = new ViewHolder((ImageView) convertView);
			convertView.setTag(holder);
		} else {
			this.holder = (ViewHolder) convertView.getTag();
		}
		
		// This uses the same mapping as getItem. The result is kept in a field that each call
		// overwrites.
		this.position = this.getCount() * pageIndex + position;
		
		if (this.position < this.emojiMap.size()) {
			// The icon is found by name, "f_static_" plus the map value. getIdentifier returns 0
			// when no such drawable exists.
			this.holder.icon.setImageResource(this.context.getResources()
					.getIdentifier("f_static_"+this.values.get(this.position), "drawable", this.context.getPackageName()));
			// The emoji key is stored under the icon's own id so it can be read back with
			// getTag(getId()).
			this.holder.icon.setTag(this.holder.icon.getId(), this.keys.get(this.position));
		} else {
			this.holder.icon.setBackgroundResource(android.R.color.transparent);
			this.holder.icon.setImageDrawable(null);
			this.holder.icon.setTag(this.holder.icon.getId(), null);
		}

		return convertView;
	}
}
