/*
 * Binds nursery front-page items (NurseryBaseBean) into list rows and handles taps on each row and
 * its share button. getView reuses a ViewHolder kept under tag_first, stores the current bean
 * under tag_second on the row and as the plain tag on the share view, so onClick can recover the
 * item without a position. The comment icon and text colour switch between two styles read from
 * the TypedArray in the constructor. Sharing builds a ShareHelper only for item types 0 and 2,
 * passing the cached thumbnail file when one is on disk.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.NurseryBaseBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.share.ShareHelper;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 育儿（幼儿园）-首页-列表
 * 
 */
public class NurseryFirstPagerAdapter extends CYBaseAdapter<NurseryBaseBean> implements View.OnClickListener {

	/**
	 * Used as the host for ShareHelper when a share is started.
	 */
	private Activity activity;
	/**
	 * holder and data are overwritten on every getView call, so they only describe the row
	 * currently being bound.
	 */
	private ViewHolder holder;
	private NurseryBaseBean data;
	/**
	 * This field initializer runs before the constructor body, so ComponentHolder must already
	 * hold a component when the adapter is built.
	 */
	private final String commentStr = ComponentHolder.getComponent().getContext().getString(R.string.c_general_ui_30);
	private int[] resId;

	public NurseryFirstPagerAdapter(Activity activity,TypedArray typedArr,List<NurseryBaseBean> list) {
		this.activity = activity;
		this.list = list ;
		//评论资源id 
		this.resId = new int[4];
		// Slots 0 and 2 hold drawable ids and slots 1 and 3 hold colour ints read with getColor,
		// each falling back to 0; the pair 0/1 styles rows with comments, the pair 2/3 rows
		// without.
		resId[0] = typedArr.getResourceId(26, 0);
		resId[1] = typedArr.getColor(20, 0);
		resId[2] = typedArr.getResourceId(25, 0);
		resId[3] = typedArr.getColor(18, 0);
		// The TypedArray is recycled here, so the caller must not use it after passing it in.
		typedArr.recycle();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		holder = null;
		data = null;
		// getView indexes resId, so no row may be bound after onDestroy.
		resId = null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.frament_nursery_base_item, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.nursery_base_item_iv_img);	
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.nursery_base_item_iv_comment);	
			holder.tv_title = (TextView) convertView.findViewById(R.id.nursery_base_item_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.nursery_base_item_tv_content);
			holder.tv_date = (TextView) convertView.findViewById(R.id.nursery_base_item_tv_date);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.nursery_base_item_tv_comment);
			holder.tv_share = (TextView) convertView.findViewById(R.id.nursery_base_item_tv_share);

			// Keyed tags keep the holder and the bean apart on the same row view.
			convertView.setTag(R.id.tag_first, holder);

			// Both listeners are attached once per inflated view; later binds only update the
			// tags.
			holder.tv_share.setOnClickListener(this);
			convertView.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
	
		data = list.get(position);

		convertView.setTag(R.id.tag_second, data);
		
		// The share view's plain tag carries the bean because the tv_share branch of onClick reads
		// getTag() without a key.
		holder.tv_share.setTag(data);
		// 时间
		if (data.getInputtime() > 0) {
			// inputtime is in seconds and the 1000L factor makes a long millisecond value, e.g.
			// 1,500,000,000 becomes 1,500,000,000,000 ms; a value of 0 or below clears the date
			// instead.
			holder.tv_date.setText(DateTimeUtil.friendly_time(new Date(data.getInputtime()*1000L) ));
		} else {
			holder.tv_date.setText(null);
		}
		
		//标题
		holder.tv_title.setText(data.getTitle());
		//内容
		holder.tv_content.setText(data.getDescription());
		
		//缩略图
		if (!StringUtils.isEmpty(data.getThumb())) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!300"), holder.iv_img);
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			// Clearing the bitmap stops a recycled row from showing the previous item's thumbnail.
			holder.iv_img.setImageBitmap(null);
			holder.iv_img.setVisibility(View.GONE);
		}
		
		// A positive count shows the number in the first style; zero or less shows the fixed
		// comment label in the second style.
		if (data.getComment_count() > 0) {
			holder.iv_comment.setImageResource(resId[0]);
			holder.tv_comment.setTextColor(resId[1]);
			holder.tv_comment.setText(Integer.toString(data.getComment_count()));
		} else {
			holder.iv_comment.setImageResource(resId[2]);
			holder.tv_comment.setTextColor(resId[3]);
			holder.tv_comment.setText(commentStr);
		}
		


		return convertView;
	}

	class ViewHolder {
		
		ImageView iv_img;
		ImageView iv_comment;
		TextView tv_title;
		TextView tv_content;
		TextView tv_date;
		TextView tv_comment;
		TextView tv_share;
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.nursery_base_item_root:
			Object secondObj = v.getTag(R.id.tag_second);
			if (secondObj != null) {
				if (secondObj instanceof NurseryBaseBean) {
				}
			}
			break;
		case R.id.nursery_base_item_tv_share:
			Object tag = v.getTag();
			if (tag != null && tag instanceof NurseryBaseBean) {
				NurseryBaseBean data = (NurseryBaseBean) tag;
				
				File imgFile = null;
				//图片
				if (!StringUtils.isEmpty(data.getThumb())) {
					// Uses the same thumbnail key as getView so the disk cache lookup finds the
					// image loaded there; imgFile stays null if it is not cached.
					imgFile = ImageLoader.getInstance().getDiskCache().get(StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!300"));
				}
				
				ShareHelper h = null;
				//分享
				switch (data.getType()) {
				case 0: //新闻
					h = new ShareHelper(activity, "分享新闻", 1);
					h.prepareShare(data.getId(), data.getTitle(), data.getDescription(), data.getCid(), imgFile);
					break;
				case 2: //通知
					h = new ShareHelper(activity, "分享通知", 3);
					h.prepareShare(data.getId(), data.getTitle(), data.getDescription(), data.getCid(), imgFile);
					break;
				default:
					break;
				}
				//显示
				if (null != h) {
					h.showSharePopup();
				}
			}
			break;

		default:
			break;
		}
	}

}
