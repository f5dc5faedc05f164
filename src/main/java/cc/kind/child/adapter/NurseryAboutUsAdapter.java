/*
 * Shows a list of images, one per row, with each row a bare ImageView whose height is fixed so
 * that, with its 20dp side margins, the image area keeps a 4:3 ratio of the screen width given at
 * construction.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NurseryAboutUsAdapter extends CYBaseAdapter<String> {

	private int imageHeight;
	private int margin;
	private ViewGroup.LayoutParams layoutParams;
	private ViewHolder holder;

	public NurseryAboutUsAdapter(List<String> list, int screenWidth) {
		this.list = list;

		margin = DisplayUtils.dip2px(ComponentHolder.getComponent()
				.getContext(), 20.0F);
		// The height is three quarters of the width left after two margins. For example, with a
		// screenWidth of 1080 px and a 20dp margin of 60 px, the height is (1080 - 120) * 3 / 4 =
		// 720.
		imageHeight = (screenWidth - margin * 2) * 3 / 4;
		// A single LayoutParams instance is created here and shared by every row view.
		layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		layoutParams = null;
		holder = null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();

			holder.iv = new ImageView(parent.getContext());
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.iv.setLayoutParams(layoutParams);
			// Side padding equals the margin, and the half-margin bottom padding spaces the rows
			// apart.
			holder.iv.setPadding(margin, 0, margin, margin / 2);

			convertView = holder.iv;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every entry is loaded through its "!300" thumbnail key with the loader's default
		// options.
		ImageLoader.getInstance().displayImage(
				StringUtils.makeToUpyunKey_thumb(list.get(position), "!300"),
				holder.iv);

		return convertView;
	}

	class ViewHolder {

		ImageView iv;
	}
}
