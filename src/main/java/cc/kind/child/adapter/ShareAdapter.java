/*
 * Feeds a grid of share targets from a fixed ShareRes array, each cell showing a title and an icon
 * resource. Each cell's root is made a square of side itemHeight when it is inflated, and a null
 * array gives no cells.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.ShareRes;

public class ShareAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.common_view_share_item, null);
			// The width is also set to itemHeight, so the cell is square; the size is applied only
			// on first inflation.
			View tmpView = convertView.findViewById(R.id.share_item_root);
			layoutParams = tmpView.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = itemHeight;
				layoutParams.height = itemHeight;
			}
			holder = new ViewHolder();
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.share_item_iv_img);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.share_item_tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText(list[position].getTitle());
		holder.iv_image.setImageResource(list[position].getImageRes());
		return convertView;
	}

	@Override
	public int getCount() {
		return list != null ? list.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scratch holder for the cell being bound; each cell keeps its own in its tag.
	 */
	private ViewHolder holder;
	private ShareRes[] list;
	private int itemHeight;
	private ViewGroup.LayoutParams layoutParams;

	class ViewHolder {
		TextView tv_title;
		ImageView iv_image;
	}

	public ShareAdapter(ShareRes[] list, int itemHeight) {
		this.list = list;
		this.itemHeight = itemHeight;
	}
}
