/*
 * Renders nursery articles in an auto-loading list: thumbnail, title, description, relative time
 * and a comment counter, plus a share button on each row. Rows are built in getMyView, which this
 * class overrides from AutoLoadingListAdapter, and each bind stores the row's bean in the share
 * button's tag. onClick reads that tag to choose a share type and opens a share popup.
 * invalidateCommentCount lets the host activity update a visible row's counter directly.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.NurseryBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

public class NurseryBaseAdapter extends AutoLoadingListAdapter<NurseryBean>
		implements View.OnClickListener {

	private static final String TAG = "<NurseryBaseAdapter>";
	private final String commentStr;
	private ViewHolder holder;
	private int businessType;
	private NurseryBean data;
	private int[] resId;
	private Activity activity;

	public NurseryBaseAdapter(Activity activity, TypedArray resId,
			int businessType, List<NurseryBean> list) {
		super();
		this.activity = activity;
		this.businessType = businessType;
		this.list = list;
		commentStr = ComponentHolder.getComponent().getContext()
				.getString(R.string.c_general_ui_30);
		// Four values are read by fixed index: resId[0] and resId[2] are drawables, and resId[1]
		// and resId[3] are colors, for the commented and uncommented states. The TypedArray is
		// recycled straight after, so the caller must not use it again.
		this.resId = new int[] { resId.getResourceId(26, 0),
				resId.getColor(20, 0), resId.getResourceId(25, 0),
				resId.getColor(18, 0) };
		resId.recycle();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		holder = null;
		data = null;
		resId = null;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.frament_nursery_base_item, null);
			holder.iv_img = (ImageView) convertView
					.findViewById(R.id.nursery_base_item_iv_img);
			holder.iv_comment = (ImageView) convertView
					.findViewById(R.id.nursery_base_item_iv_comment);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.nursery_base_item_tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.nursery_base_item_tv_content);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.nursery_base_item_tv_date);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.nursery_base_item_tv_comment);
			holder.tv_share = (TextView) convertView
					.findViewById(R.id.nursery_base_item_tv_share);
			convertView.setTag(holder);

			// The click listener is attached once per inflated row. The tag set on each bind below
			// tells onClick which bean the row currently shows.
			holder.tv_share.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		holder.tv_share.setTag(data); // 供分享用

		// inputtime is in seconds, and zero or less shows no date.
		if (data.getInputtime() > 0) {
			holder.tv_date.setText(DateTimeUtil.friendly_time((new Date(data
					.getInputtime() * 1000L))));
		} else {
			holder.tv_date.setText(null);
		}

		holder.tv_title.setText(data.getTitle());

		holder.tv_content.setText(data.getDescription());

		// Rows without a thumbnail hide the image and clear its bitmap, so a recycled row does not
		// keep the previous thumbnail.
		if (!StringUtils.isEmpty(data.getThumb())) {

			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!300"),
					holder.iv_img);

			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			holder.iv_img.setImageBitmap(null);
			holder.iv_img.setVisibility(View.GONE);
		}

		// A positive count shows the number with the first icon and color. Zero or less shows the
		// placeholder text commentStr with the second pair.
		if (data.getComment() > 0) {
			holder.iv_comment.setImageResource(resId[0]);
			holder.tv_comment.setTextColor(resId[1]);
			holder.tv_comment.setText(Integer.toString(data.getComment()));
		} else {
			holder.iv_comment.setImageResource(resId[2]);
			holder.tv_comment.setTextColor(resId[3]);
			holder.tv_comment.setText(commentStr);
		}

		return convertView;
	}

	/**
	 * 供Activity回调，进行视图刷新
	 */
	public void invalidateCommentCount(View cell, int commentCount) {
		// Only views whose tag is this adapter's ViewHolder are updated, and any other view is
		// ignored. The styling rule matches the one in getMyView.
		Object obj = cell.getTag();
		if (obj != null && obj instanceof ViewHolder) {
			ViewHolder vh = (ViewHolder) obj;
			// 供评论用，主要效果是能看到评论列表中的增长
			if (commentCount > 0) {
				vh.iv_comment.setImageResource(resId[0]);
				vh.tv_comment.setTextColor(resId[1]);
				vh.tv_comment.setText(Integer.toString(commentCount));
			} else {
				vh.iv_comment.setImageResource(resId[2]);
				vh.tv_comment.setTextColor(resId[3]);
				vh.tv_comment.setText(commentStr);
			}
		}
	}

	class ViewHolder {
		ImageView iv_comment;
		ImageView iv_img;
		TextView tv_comment;
		TextView tv_content;
		TextView tv_date;
		TextView tv_share;
		TextView tv_title;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nursery_base_item_tv_share: {
			Object tag = v.getTag();
			if (tag != null && tag instanceof NurseryBean) {
				NurseryBean bean = (NurseryBean) tag;
				File image = null;
				// The file is looked up in the disk cache under the same thumbnail key used for
				// display, so the share can use an image already downloaded.
				if (!StringUtils.isEmpty(bean.getThumb())) {
					image = ImageLoader.getInstance().getDiskCache()
							.get(StringUtils.makeToUpyunKey_thumb(bean.getThumb(), "!300"));
				}
				// -1 表示按条目自身的类型分享
				int type = businessType;
				if (type == -1) {
					type = bean.getType();
				}

				ShareHelper mShareHelper = null;
				// Types 0 and 9 are shared as news with mode 1, and type 2 is shared as a notice
				// with mode 3. Any other type leaves mShareHelper null, so no popup is shown.
				switch (type) {
				case 0:
				case 9:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "分享新闻=====>");
					}
					mShareHelper = new ShareHelper(activity, "分享新闻", 1);
					mShareHelper.prepareShare(bean.getId(),
							bean.getTitle(), bean.getDescription(),
							bean.getCid(), image);
					break;
				case 2:
					if (LogUtils.DEBUG) {
						LogUtils.d(TAG, "分享通知=====>");
					}
					mShareHelper = new ShareHelper(activity, "分享通知", 3);
					mShareHelper.prepareShare(bean.getId(),
							bean.getTitle(), bean.getDescription(),
							bean.getCid(), image);
					break;
				}
				if (mShareHelper != null) {
					mShareHelper.showSharePopup();
				}
			}
			break;
		}
		}
	}
}
