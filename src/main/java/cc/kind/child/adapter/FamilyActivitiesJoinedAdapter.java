/*
 * Binds each FamilyActivities entry to a list row showing an avatar, the title, a follower count
 * capped at "99+", a publisher line whose leading characters are coloured, and a formatted
 * registration date. getMyView either inflates a row and caches its views in a ViewHolder stored
 * as the view's tag, or reuses the holder from a recycled row. The labels and the colour span are
 * built once from the component context when the adapter is created. holder, data and
 * spannableStringBuilder are fields overwritten on every getMyView call, and onDestroy clears
 * them.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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

import java.util.List;

public class FamilyActivitiesJoinedAdapter extends
		AutoLoadingListAdapter<FamilyActivities> {

	private ViewHolder holder;
	private FamilyActivities data;
	/**
	 * Field initializers run in declaration order, so context must stay above the fields below
	 * that read resources through it; moving it lower would leave it null when they run.
	 */
	private Context context = ComponentHolder.getComponent().getContext();

	private final ForegroundColorSpan colorSpan = new ForegroundColorSpan(
			context.getResources().getColor(R.color.s1_color_comment_reply));
	private final String title_publish_by = context
			.getString(R.string.c_activity_ui_29);
	private final int spanEndIndex = 4;
	private final String title_apply_end = context
			.getString(R.string.c_activity_ui_8a);
	private final String title_follow_count = context
			.getString(R.string.c_activity_ui_31);

	private SpannableStringBuilder spannableStringBuilder;

	// 用于从又拍拉取图片的配置项(对老师)
	private DisplayImageOptions mAvatarOptionsForTeacher = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();

	public FamilyActivitiesJoinedAdapter(List<FamilyActivities> list) {
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		data = null;
		holder = null;
		if (spannableStringBuilder != null) {
			spannableStringBuilder.clearSpans();
			spannableStringBuilder.clear();
			spannableStringBuilder = null;
		}
		mAvatarOptionsForTeacher = null;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_family_activities_item, null);
			holder.iv_avatar = (ImageView) convertView
					.findViewById(R.id.family_activities_item_iv_avatar);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.family_activities_item_tv_title);
			holder.tv_from = (TextView) convertView
					.findViewById(R.id.family_activities_item_tv_from);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.family_activities_item_tv_date);
			holder.tv_follow = (TextView) convertView
					.findViewById(R.id.family_activities_item_tv_follow);

			// Storing the holder as the tag lets the reuse branch skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		// A non-empty avatar is turned into a thumbnail key with the "!t150" suffix. Otherwise the
		// default drawable is loaded through the same loader, so a recycled ImageView never keeps
		// the previous row's avatar.
		if (!StringUtils.isEmpty(data.getAvatar())) {
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.getAvatar(), "!t150"),
					holder.iv_avatar, mAvatarOptionsForTeacher);
		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							"drawable://"
									+ R.drawable.avatar_default_female,
							holder.iv_avatar, mAvatarOptionsForTeacher);
		}

		holder.tv_title.setText(data.getTitle());

		// Counts above 99 are shown as "99+" (150 gives "99+", 42 gives 42). The format receives a
		// String in one branch and an int in the other, so its placeholder must accept both.
		if (data.getFollow_count() > 99) {
			holder.tv_follow.setText(String.format(title_follow_count, "99+"));
		} else {
			holder.tv_follow.setText(String.format(title_follow_count,
					data.getFollow_count()));
		}

		// A new builder is made for each row. The field only holds the latest one so that
		// onDestroy can clear it.
		spannableStringBuilder = new SpannableStringBuilder(String.format(
				title_publish_by, data.getPublish_by()));
		spannableStringBuilder.setSpan(colorSpan, 0, spanEndIndex,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_from.setText(spannableStringBuilder);

		// register_time is treated as seconds and scaled to milliseconds, so 1,400,000,000 becomes
		// 1,400,000,000,000. The 1000L literal makes the product a long.
		holder.tv_date.setText(String.format(title_apply_end,
				DateTimeUtil.formatToDay2(data.getRegister_time() * 1000L)));

		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_title;
		TextView tv_from;
		TextView tv_date;
		TextView tv_follow;
	}

}
