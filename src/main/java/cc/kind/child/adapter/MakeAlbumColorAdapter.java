/*
 * Shows product colors as filled circles with a name, and marks the one equal to the selected
 * color.
 */
package cc.kind.child.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.ProductColor;
import cc.kind.child.view.CircleView;

import java.util.List;

public class MakeAlbumColorAdapter extends CYBaseAdapter<ProductColor> {

	private ProductColor data;
	private ViewHolder holder;
	private ProductColor selectedAlbumColor;

	public MakeAlbumColorAdapter(List<ProductColor> list) {
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.data = null;
		this.selectedAlbumColor = null;
		this.holder = null;
	}

	/**
	 * Only stores the value; visible rows change after the caller triggers a redraw, such as
	 * notifyDataSetChanged.
	 */
	public void setSelectedAlbumColor(ProductColor selectedAlbumColor) {
		this.selectedAlbumColor = selectedAlbumColor;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.activity_make_album_color, null);
			holder = new ViewHolder();
			holder.cv = (CircleView) view
					.findViewById(R.id.make_album_color_cv);
			holder.view_status = view
					.findViewById(R.id.make_album_color_iv_status);
			holder.tv_desc = (TextView) view
					.findViewById(R.id.make_album_color_tv_desc);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		data = list.get(pos);

		// Matching uses ProductColor.equals, and every other row hides the marker, so recycled
		// views do not keep it.
		if (data.equals(selectedAlbumColor)) {
			holder.view_status.setVisibility(View.VISIBLE);
		} else {
			holder.view_status.setVisibility(View.GONE);
		}
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so each
		// bgcolorid must be a color string such as #RRGGBB.
		holder.cv.setFillColor(Color.parseColor(data.getBgcolorid()));
		holder.tv_desc.setText(data.getBgcolorname());
		return view;
	}

	class ViewHolder {
		CircleView cv;
		View view_status;
		TextView tv_desc;
	}
}
