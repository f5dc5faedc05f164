/*
 * Backs a picture-picking grid whose cells show either local files or remotely stored images, each
 * with a check flag that toggles selection through a ValidateCallback. getCount pads the real list
 * with blank cells, getItemViewType tells those blanks (type 1) from picture cells (type 0), and
 * getView sizes every cell from maxWidth, so setMaxWidth has to be called before cells are built.
 * The URL and image a flag belongs to travel in the flag's view tags to clickListener, which asks
 * the callback before changing the look through initFlagStatus. The selected state shown comes
 * from selectedMap, which this class only reads and never writes.
 */
package cc.kind.child.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.PictureInfo;
import cc.kind.child.callback.ValidateCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

public class SelectPictureAdapter extends CYBaseAdapter<PictureInfo> {

	/**
	 * Values are picture URLs; a URL present among the values marks that picture as selected,
	 * whatever its key.
	 */
	Map<Integer, String> selectedMap;
	ValidateCallback itemSelectedListener;
	boolean fromLocal;
	private AbsListView.LayoutParams lp;
	/**
	 * Pixel size used for the image's width and height and for every cell's height; it is applied
	 * only when a cell is created, so changing it later leaves existing cells as they were.
	 */
	private int maxWidth;
	private DisplayImageOptions options_noCacheInDisk = ComponentHolder
			.getComponent().getImageOptions().getThumbnailOptions();
	/**
	 * A local list entry at position 0 whose URL equals this string is drawn as the open-camera
	 * cell instead of a picture.
	 */
	private final String openCameraStr = ComponentHolder.getComponent().getContext()
			.getString(R.string.c_general_ui_60);
	private StringBuilder urlBuilder = new StringBuilder();

	/**
	 * 
	 * @param list
	 * @param selectedMap
	 * @param itemSelectedListener
	 * @param fromLocal
	 *            true : 本地 false : 上传到公司服务器的 是 UpYun
	 */
	public SelectPictureAdapter(List<PictureInfo> list,
			Map<Integer, String> selectedMap,
			ValidateCallback itemSelectedListener, boolean fromLocal,
			int s) {
		this.list = list;
		this.selectedMap = selectedMap;
		this.itemSelectedListener = itemSelectedListener;
		this.fromLocal = fromLocal;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
	/**
	 * Drops the references the adapter holds; getView, clickListener and updateView must not run
	 * afterwards, because urlBuilder and selectedMap become null.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (urlBuilder != null) {
			urlBuilder.setLength(0);
			urlBuilder = null;
		}
		selectedMap = null;
		options_noCacheInDisk = null;

		holder = null;

		lp = null;
		data = null;
		itemSelectedListener = null;

	}

	/**
	 * Scratch holder for the cell being bound in getView; each cell keeps its own holder in its
	 * tag_first.
	 */
	private ViewHolder holder = null;

	/**
	 * Adds blank cells after the pictures: 4, 6 or 5 when the size leaves remainder 0, 1 or 2
	 * modulo 3, so the total always leaves remainder 1. For 7 pictures, 7 % 3 = 1 gives 7 + 6 = 13
	 * cells; a null or empty list gives 0 and no blanks.
	 */
	@Override
	public int getCount() {
		int c = 0;
		if (list != null && list.size() != 0) {
			c = list.size();
			switch (list.size() % 3) {
			case 0:
				c += 4;
				break;
			case 1:
				c += 6;
				break;
			case 2:
				c += 5;
				break;
			}
		}
		return c;
	}

	/**
	 * Positions past the last picture are the padding blanks added by getCount.
	 */
	@Override
	public int getItemViewType(int position) {
		return position >= list.size() ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == 1) {
			// Blank cells are plain Views with height maxWidth; a reused blank is returned as it
			// is.
			if (convertView == null) {
				convertView = new View(parent.getContext());
				lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp == null) {
					lp = new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, maxWidth);
					convertView.setLayoutParams(lp);
				} else {
					lp.width = AbsListView.LayoutParams.MATCH_PARENT;
					lp.height = maxWidth;
				}
			}
		} else {
			if (convertView == null) {
				convertView = LayoutInflater
						.from(parent.getContext())
						.inflate(
								R.layout.activity_select_local_picture_item2,
								parent,
								false);
				holder = new ViewHolder();

				holder.iv_img = (ImageView) convertView
						.findViewById(R.id.select_local_picture_item_iv_img);
				// Makes the thumbnail a maxWidth square.
				ViewGroup.LayoutParams vlp = holder.iv_img.getLayoutParams();
				if (vlp != null) {
					vlp.width = maxWidth;
					vlp.height = maxWidth;
				}

				holder.iv_flag = (ImageView) convertView
						.findViewById(R.id.select_local_picture_item_iv_flag);
				holder.iv_flag.setImageResource(R.drawable.s1_selector_btn_gou);
				holder.iv_flag.setVisibility(View.VISIBLE);
				// One shared listener serves all flags; it learns which picture was tapped from
				// the flag's tags set further down.
				holder.iv_flag.setOnClickListener(clickListener);

				holder.iv_first = (ImageView) convertView
						.findViewById(R.id.select_local_picture_item_iv_fist);

				holder.tv_size = (TextView) convertView
						.findViewById(R.id.select_local_picture_item_tv_size);
				if (fromLocal) {
					holder.tv_size.setVisibility(View.VISIBLE);
				}

				lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp != null) {
					lp.width = AbsListView.LayoutParams.MATCH_PARENT;
					lp.height = maxWidth;
					convertView.setLayoutParams(lp);
				}

				// Stored under tag_first so updateView can get the holder back from the cell view.
				convertView.setTag(R.id.tag_first, holder);
			} else {
				holder = (ViewHolder) convertView.getTag(R.id.tag_first);
			}

			data = list.get(position);

			if (fromLocal) {
				// Clearing both flag tags makes clickListener ignore this cell even if the flag is
				// tapped, since it needs a String and an ImageView.
				if (position == 0 && openCameraStr.equals(data.getUrl())) {
					holder.iv_flag.setTag(R.id.tag_first, null);
					holder.iv_flag.setTag(R.id.tag_second, null);
					holder.iv_flag.setVisibility(View.GONE);
					holder.iv_first.setVisibility(View.VISIBLE);
					holder.tv_size.setVisibility(View.GONE);
				} else {

					holder.tv_size.setText(data.getSize());
					holder.tv_size.setVisibility(View.VISIBLE);
					holder.iv_first.setVisibility(View.GONE);
					holder.iv_flag.setVisibility(View.VISIBLE);

					// tag_first carries the URL and tag_second the image to dim; clickListener
					// reads both.
					holder.iv_flag.setTag(R.id.tag_first, data.getUrl());
					holder.iv_flag.setTag(R.id.tag_second, holder.iv_img);

					if (!StringUtils.isEmpty(data.getUrl())) {
						urlBuilder.setLength(0);
						urlBuilder.append("file://").append(data.getUrl());
						ImageLoader.getInstance().displayImage(
								urlBuilder.toString(), holder.iv_img,
								options_noCacheInDisk);
						initFlagStatus(holder.iv_flag, holder.iv_img,
								selectedMap.containsValue(data.getUrl()));
					} else {
						// Without a path, the failure drawable is shown and the cell is drawn
						// unselected.
						urlBuilder.setLength(0);
						urlBuilder.append("drawable://")
								.append(R.drawable.image_fail);
						ImageLoader.getInstance().displayImage(
								urlBuilder.toString(), holder.iv_img);
						initFlagStatus(holder.iv_flag, holder.iv_img, false);
					}
				}
			} else {
				// Remote pictures load a thumbnail URL built from the stored URL and the "!300"
				// suffix; an empty URL falls back to the failure drawable, as in local mode.
				holder.iv_first.setVisibility(View.GONE);
				holder.iv_flag.setVisibility(View.VISIBLE);

				holder.iv_flag.setTag(R.id.tag_first, data.getUrl());
				holder.iv_flag.setTag(R.id.tag_second, holder.iv_img);

				if (!StringUtils.isEmpty(data.getUrl())) {
					ImageLoader.getInstance().displayImage(
							StringUtils.makeToUpyunKey_thumb(data.getUrl(),
									"!300"), holder.iv_img);
					initFlagStatus(holder.iv_flag, holder.iv_img,
							selectedMap.containsValue(data.getUrl()));
				} else {
					urlBuilder.setLength(0);
					urlBuilder.append("drawable://")
							.append(R.drawable.image_fail);
					ImageLoader.getInstance().displayImage(
							urlBuilder.toString(), holder.iv_img);
					initFlagStatus(holder.iv_flag, holder.iv_img, false);
				}
			}
		}

		return convertView;
	}

	/**
	 * Applies the selected look again to a picture cell; views without a ViewHolder in tag_first,
	 * such as blank cells, are ignored.
	 */
	public void updateView(View view, boolean selected) {
		if (view != null) {
			Object obj = view.getTag(R.id.tag_first);
			if (obj != null && obj instanceof ViewHolder) {
				ViewHolder vh = (ViewHolder) obj;
				initFlagStatus(vh.iv_flag, vh.iv_img, selected);
			}
		}
	}

	/**
	 * Tapping a selected picture calls validate(false, -1, url) and unselects it only if that
	 * returns true. Tapping an unselected one first rejects, with a toast, a local path whose file
	 * no longer exists, then calls validate(true, -1, url). Nothing happens when no callback is
	 * set.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object obj1 = v.getTag(R.id.tag_first);
			Object obj2 = v.getTag(R.id.tag_second);
			if (obj1 != null && obj1 instanceof String && obj2 != null
					&& obj2 instanceof ImageView) {
				String url = (String) obj1;
				ImageView iv = (ImageView) obj2;
				if (itemSelectedListener != null) {
					if (selectedMap.containsValue(url)) {
						if (itemSelectedListener.validate(false, -1, url)) {
							initFlagStatus(v, iv, false);
						}
					} else {
						if (fromLocal && !(new File(url).exists())) {
							ToastUtils.showShortToast(R.string.c_msg_53);
						} else {
							if (itemSelectedListener.validate(true, -1, url)) {
								initFlagStatus(v, iv, true);
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Marks the flag selected and dims the picture to alpha 150 of 255, or restores full opacity
	 * when unselected.
	 */
	final void initFlagStatus(View v, ImageView iv, boolean flag) {
		v.setSelected(flag);
		if (flag) {
			iv.setAlpha(150);
		} else {
			iv.setAlpha(255);
		}
	}

	class ViewHolder {
		ImageView iv_img;
		ImageView iv_flag;
		ImageView iv_first;
		TextView tv_size;
	}

	/**
	 * Scratch reference to the item being bound.
	 */
	private PictureInfo data;
}
