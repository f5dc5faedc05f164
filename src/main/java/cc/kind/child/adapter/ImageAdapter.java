/*
 * Shows a list of image URLs, each loaded into an image sized to the constructor's width and
 * height. When showPageNum is on, a page label is built from the URL, cached per position in a
 * SparseArray and shown with the image. When it is off, the label is never made visible.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends CYBaseAdapter<String> {

	private String pageNum;
	private ViewHolder holder;
	private SparseArray<String> pageNums;
	private LayoutParams layoutParams;
	private String url;
	private String default_double, default_single;
	private int imageWidth, imageHeight;
	private boolean showPageNum;

	@Override
	public void onDestroy() {
		this.holder = null;
		this.layoutParams = null;
		if (this.pageNums != null) {
			this.pageNums.clear();
			this.pageNums = null;
		}
	}

	/**
	 * The page label formats and the cache exist only when showPageNum is true, and setPageNum
	 * only runs in that case.
	 */
	public ImageAdapter(List<String> data, int imageWidth, int imageHeight,
			boolean showPageNum) {
		this.list = data;
		this.imageWidth = imageWidth;
		this.imageHeight = imageHeight;
		this.showPageNum = showPageNum;
		if (showPageNum) {
			this.pageNums = new SparseArray<String>();
			Context context = ComponentHolder.getComponent().getContext();
			this.default_double = context
					.getString(R.string.c_general_ui_112);
			this.default_single = context
					.getString(R.string.c_general_ui_113);
		}
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(parent.getContext(),
					R.layout.activity_homework_detail_img, null);
			holder = new ViewHolder();
			holder.iv_img = (ImageView) view
					.findViewById(R.id.homework_detail_iv_img);
			// The size is applied only when the view is first created; recycled views keep it.
			this.layoutParams = holder.iv_img.getLayoutParams();
			if (this.layoutParams != null) {
				this.layoutParams.width = this.imageWidth;
				this.layoutParams.height = this.imageHeight;
			}
			holder.tv_pageNum = (TextView) view
					.findViewById(R.id.homework_detail_tv_pagenum);
			if (this.showPageNum) {
				holder.iv_img.setBackgroundResource(R.color.half_gray);
				holder.tv_pageNum.setVisibility(View.VISIBLE);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// url must be set before setPageNum, which reads this field.
		this.url = list.get(pos);
		if (this.showPageNum) {
			setPageNum(pos);
		}
		ImageLoader.getInstance().displayImage(
				StringUtils.makeToUpyunKey_thumb(url, "!300"), holder.iv_img);
		return view;
	}

	/**
	 * Reads the four characters before the last dot as two two-character numbers. For
	 * ".../a0305.jpg", num1 is "03" and num2 is "05", formatted with default_double; "0303" gives
	 * default_single with "03". A dot within the first four characters makes substring throw, the
	 * catch leaves pageNum null, and the label is hidden. Labels stay cached until onDestroy; null
	 * results are not cached and are tried again.
	 */
	private void setPageNum(int pos) {
		// 获取编码
		pageNum = pageNums.get(pos);
		if (pageNum == null) {
			// 生成编码
			if (!StringUtils.isEmpty(url)) {
				int indexPoint = -1;
				try {
					indexPoint = url.lastIndexOf(".");
					if (indexPoint != -1 && indexPoint - 4 < url.length()) {
						String num1 = url
								.substring(indexPoint - 4, indexPoint - 2);
						String num2 = url.substring(indexPoint - 2, indexPoint);
						if (num1 != null && num1.equals(num2)) {
							pageNum = String.format(default_single, num1);
						} else {
							pageNum = String.format(default_double, num1, num2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (pageNum != null) {
				pageNums.put(pos, pageNum);
			}
		}
		if (pageNum != null) {
			holder.tv_pageNum.setText(pageNum);
			holder.tv_pageNum.setVisibility(View.VISIBLE);
		} else {
			holder.tv_pageNum.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		ImageView iv_img;
		TextView tv_pageNum;
	}
}
