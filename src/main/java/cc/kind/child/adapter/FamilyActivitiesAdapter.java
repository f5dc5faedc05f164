/*
 * Binds FamilyActivities items to card rows. Each card shows the publisher avatar, title,
 * description, a relative time, a status label, a follow counter and a cover image sized to a
 * fixed 3:2 box. The row's accent color cycles through three colors by position. The status code
 * (1, 2, or anything else) chooses the label, the follow text and the styling of the follow area.
 * invalidateCommentCount writes a count straight into a visible row. refreshActivitiesStatus edits
 * the backing items and redraws the list. All strings, colors and image options are loaded once in
 * the constructor.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.FamilyActivities;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FamilyActivitiesAdapter extends AutoLoadingListAdapter<FamilyActivities> {

	private Context context;
	/**
	 * Scratch values that each getMyView call overwrites; they do not belong to any one row.
	 */
	private ViewHolder holder;
	private FamilyActivities data;
	private DisplayImageOptions mAvatarOptionsForTeacher, mNoCacheOnDiskOptions;
	private final String title_initiator, title_follow_count2, title_follow_count3, title_follow_count4,
			title_follow_count5, unStart, applying, applyFinish;
	private Date date;
	/**
	 * Pixels, because it is written straight into the image's layout params.
	 */
	private int imageWidth;
	private final int imageHeight;
	private final ColorStateList colorWhite, colorGray;
	private ViewGroup.LayoutParams layoutParams;

	/**
	 * The height is the width divided by 1.5, truncated; for example, a width of 600 gives a
	 * height of 400.
	 */
	public FamilyActivitiesAdapter(List<FamilyActivities> list, int width) {
		this.context = ComponentHolder.getComponent().getContext();
		this.title_initiator = context.getString(R.string.c_general_ui_91);
		this.title_follow_count2 = context.getString(R.string.c_activity_ui_26);
		this.title_follow_count3 = context.getString(R.string.c_activity_ui_16);
		this.title_follow_count4 = context.getString(R.string.c_activity_ui_27);
		this.title_follow_count5 = context.getString(R.string.c_activity_ui_14);
		this.unStart = context.getString(R.string.c_activity_ui_7);
		this.applying = context.getString(R.string.c_activity_ui_3);
		this.applyFinish = context.getString(R.string.c_activity_ui_28);
		// Colors are wrapped as ColorStateLists so each bind can switch the follow text between
		// white and gray with setTextColor.
		this.colorWhite = ColorStateList.valueOf(context.getResources().getColor(R.color.white));
		this.colorGray = ColorStateList.valueOf(context.getResources().getColor(
				R.color.s1_color_baby_news_item_bottom));
		this.mAvatarOptionsForTeacher = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
		this.mNoCacheOnDiskOptions = ComponentHolder.getComponent().getImageOptions().getThumbnailOptions();
		this.list = list;
		this.imageWidth = width;
		this.imageHeight = (int) (width * (1f / 1.5f));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		data = null;
		holder = null;
		mAvatarOptionsForTeacher = null;
	}
	
	/**
	 * Updates only the row's TextView; the item's stored count stays the same, so a later rebind
	 * shows data.getComment_count() again. Views whose tag is not this adapter's ViewHolder are
	 * ignored.
	 */
	public void invalidateCommentCount(View view, int commentCount){
		Object tag = view.getTag();
		if(tag != null && tag instanceof ViewHolder){
			((ViewHolder)tag).tv_comment.setText(Integer.toString(commentCount));
		}
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(), R.layout.fragment_family_activities_item2, null);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.family_activities_item_iv_avatar);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.family_activities_item_iv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.family_activities_item_tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.family_activities_item_tv_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.family_activities_item_tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.family_activities_item_tv_date);
			holder.tv_status = (TextView) convertView.findViewById(R.id.family_activities_item_tv_status);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.family_activities_item_tv_comment);
			holder.view_top = convertView.findViewById(R.id.family_activities_item_view_top);
			holder.view_jv = convertView.findViewById(R.id.family_activities_item_jv);
			holder.tv_follow = (TextView) convertView.findViewById(R.id.family_activities_item_tv_follow);
			holder.view_follow = convertView.findViewById(R.id.family_activities_item_view_follow);
			holder.view_line = convertView.findViewById(R.id.family_activities_item_view_line);
			// The cover is sized to imageWidth by imageHeight only on inflation; recycled rows
			// keep the size they were given.
			layoutParams = holder.iv_image.getLayoutParams();
			if (layoutParams != null) {
				layoutParams.width = imageWidth;
				layoutParams.height = imageHeight;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		// The same cycle is used again for the follow area when the status is 2, so the card and
		// its button share one accent.
		switch (position % 3) {
		case 0:
			holder.view_jv.setBackgroundResource(R.color.family_activities_item_color1);
			holder.view_top.setBackgroundResource(R.drawable.shape_activities_item_color1);
			break;
		case 1:
			holder.view_jv.setBackgroundResource(R.color.family_activities_item_color2);
			holder.view_top.setBackgroundResource(R.drawable.shape_activities_item_color2);
			break;
		default:
			holder.view_jv.setBackgroundResource(R.color.family_activities_item_color3);
			holder.view_top.setBackgroundResource(R.drawable.shape_activities_item_color3);
			break;
		}

		if (!StringUtils.isEmpty(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getAvatar(), "!t150"),
					holder.iv_avatar, mAvatarOptionsForTeacher);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_female, holder.iv_avatar,
					mAvatarOptionsForTeacher);
		}

		// Setting null clears a publisher name left behind in a recycled row.
		if (!StringUtils.isEmpty(data.getPublish_by())) {
			holder.tv_name.setText(String.format(title_initiator, data.getPublish_by()));
		} else {
			holder.tv_name.setText(null);
		}

		holder.tv_title.setText(data.getTitle());

		// One Date is reused across rows. The 1000L literal makes the seconds-to-milliseconds
		// product a long.
		if (date == null) {
			date = new Date(data.getInsertTime() * 1000L);
		} else {
			date.setTime(data.getInsertTime() * 1000L);
		}
		holder.tv_date.setText(DateTimeUtil.friendly_time(date));

		switch (data.getStatus()) {
		case 1:// 未开始
			holder.tv_status.setText(unStart);
			holder.tv_follow.setText(title_follow_count5);
			holder.view_line.setVisibility(View.VISIBLE);
			// A resource id of 0 removes any background that a recycled row had from another
			// status.
			holder.view_follow.setBackgroundResource(0);
			holder.tv_follow.setBackgroundResource(0);
			holder.tv_follow.setTextColor(colorGray);
			break;
		case 2:// 报名中
			holder.tv_status.setText(applying);
			// A count of 100 shows "99+", 42 shows 42, and 0 or less shows the fixed "no
			// followers" text. The same pattern receives both a String and a number, so its
			// placeholder must accept both, for example %s.
			if (data.getFollow_count() > 99) {
				holder.tv_follow.setText(String.format(title_follow_count2, "99+"));
			} else if (data.getFollow_count() > 0) {
				holder.tv_follow.setText(String.format(title_follow_count2, data.getFollow_count()));
			} else {
				holder.tv_follow.setText(title_follow_count3);
			}
			holder.tv_follow.setTextColor(colorWhite);
			holder.view_line.setVisibility(View.GONE);
			switch (position % 3) {
			case 0:
				holder.view_follow.setBackgroundResource(R.color.family_activities_item_color1);
				holder.tv_follow.setBackgroundResource(R.drawable.shape_activities_item_color1);
				break;
			case 1:
				holder.view_follow.setBackgroundResource(R.color.family_activities_item_color2);
				holder.tv_follow.setBackgroundResource(R.drawable.shape_activities_item_color2);
				break;
			default:
				holder.view_follow.setBackgroundResource(R.color.family_activities_item_color3);
				holder.tv_follow.setBackgroundResource(R.drawable.shape_activities_item_color3);
			}
			break;
		// Every status other than 1 and 2 lands here and uses the fixed fourth color, whatever the
		// row's position.
		default:// 报名结束
			holder.tv_status.setText(applyFinish);
			if (data.getFollow_count() > 99) {
				holder.tv_follow.setText(String.format(title_follow_count2, "99+"));
			} else if (data.getFollow_count() > 0) {
				holder.tv_follow.setText(String.format(title_follow_count2, data.getFollow_count()));
			} else {
				holder.tv_follow.setText(title_follow_count4);
			}
			holder.tv_follow.setTextColor(colorWhite);
			holder.view_line.setVisibility(View.GONE);
			holder.view_follow.setBackgroundResource(R.color.family_activities_item_color4);
			holder.tv_follow.setBackgroundResource(R.drawable.shape_activities_item_color4);
			break;
		}

		holder.tv_comment.setText(Integer.toString(data.getComment_count()));

		// The cover is loaded with the loader's default options. Without a cover, a bundled asset
		// is chosen by the same three-way status split.
		if (!StringUtils.isEmpty(data.getSport_thumb())) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getSport_thumb(), "!300"),
					holder.iv_image);
		} else {
			switch (data.getStatus()) {
			case 1:
				ImageLoader.getInstance().displayImage("assets://bkg_activities_item1.jpg", holder.iv_image,
						mNoCacheOnDiskOptions);
				break;
			case 2:
				ImageLoader.getInstance().displayImage("assets://bkg_activities_item2.jpg", holder.iv_image,
						mNoCacheOnDiskOptions);
				break;
			default:
				ImageLoader.getInstance().displayImage("assets://bkg_activities_item3.jpg", holder.iv_image,
						mNoCacheOnDiskOptions);
				break;
			}
		}

		holder.tv_content.setText(data.getDescription());

		return convertView;
	}
	
	
	/**
	 * Marks each listed activity as not joined and lowers its follow count by one, then redraws
	 * the list. Nothing happens if either list is null.
	 */
	public void refreshActivitiesStatus(ArrayList<String> sport_ids){
		if(sport_ids == null || list == null){
			return;
		}
		int follow_count;
		for (FamilyActivities item : list) {
			// contains compares with equals, and the test runs once per item, so a repeated id in
			// sport_ids still lowers that item's count only once.
			if(sport_ids.contains(item.getId())){
				follow_count = item.getFollow_count() - 1;
				// The count is clamped so that a follow count of 0 stays at 0 instead of dropping
				// to -1.
				if(follow_count < 0){
					follow_count = 0;
				}
				item.setFollow_count(follow_count);
				item.setJoined("N");
			}
		}
		// Rows are rebound from the edited items, so the new counts and status styling appear.
		notifyDataSetChanged();
	}

	class ViewHolder {
		View view_top, view_jv, view_follow, view_line;
		ImageView iv_avatar, iv_image;
		TextView tv_title, tv_content, tv_name, tv_date, tv_status, tv_follow, tv_comment;
	}

}
