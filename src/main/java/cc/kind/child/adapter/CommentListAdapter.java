/*
 * Binds Comment rows into the same layout as CommentAdapter, but reuses its buffers across rows.
 * One StringBuilder holds the name line, one SpannableStringBuilder and one ForegroundColorSpan
 * tint the reply connector, and one Date holds the timestamp. The fallback sender name, the suffix
 * added after "parent" names and the reply connector are read from resources once in the
 * constructor. The sender type also chooses which default avatar is shown. onDestroy clears and
 * nulls these buffers, and getMyView must not run after that because it dereferences nameBuilder.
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
import cc.kind.child.bean.Comment;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class CommentListAdapter extends AutoLoadingListAdapter<Comment> {

	private Context context;
	private DisplayImageOptions mAvatarOptionsForBaby, mAvatarOptionsForTeacher;
	private ViewHolder holder;
	private Comment data;
	private SpannableStringBuilder multicolorBuilder;
	private int toStart;
	private int toEnd;
	private ForegroundColorSpan colorSpan;
	private StringBuilder nameBuilder;
	private Date date;
	private final String relationOther;
	private final String name_baby;
	private final String name_reply;

	/**
	 * The context comes from ComponentHolder, not from the caller, so this adapter can be created
	 * without one.
	 */
	public CommentListAdapter(List<Comment> list) {
		this.context = ComponentHolder.getComponent().getContext();
		this.mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
		this.mAvatarOptionsForTeacher = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
		this.relationOther = context.getString(R.string.c_general_ui_74);
		this.name_baby = context.getString(R.string.c_general_ui_70);
		this.name_reply = context.getString(R.string.c_general_ui_90);
		// A single span object serves every row. clearSpans detaches it before it is set again on
		// the next tinted row.
		this.colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.s1_color_comment_reply));
		this.nameBuilder = new StringBuilder();
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAvatarOptionsForBaby = null;
		data = null;
		holder = null;
		if (multicolorBuilder != null) {
			multicolorBuilder.clearSpans();
			multicolorBuilder.clear();
			multicolorBuilder = null;
		}
		// Emptied and dropped here; any later getMyView call would fail at nameBuilder.setLength.
		if (nameBuilder != null) {
			nameBuilder.setLength(0);
			nameBuilder = null;
		}
		colorSpan = null;
		context = null;
		date = null;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.common_view_comment, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.common_view_iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.common_view_tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.common_view_tv_date);
			holder.tv_content = (TextView) convertView.findViewById(R.id.common_view_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		data = list.get(position);

		// Setting the length to 0 resets the shared builder, so the previous row's name does not
		// carry over.
		nameBuilder.setLength(0);
		if (StringUtils.isEmpty(data.getFrom_name())) {
			nameBuilder.append(name_baby);
		} else {
			nameBuilder.append(data.getFrom_name());
		}

		// A "parent" sender gets the relation suffix after the name and the baby default avatar.
		// Every other type gets the female default avatar and no suffix.
		if ("parent".equals(data.getType())) {
			nameBuilder.append(relationOther);
			if (!StringUtils.isEmpty(data.getThumb())) {
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!t150"),
						holder.iv_avatar, mAvatarOptionsForBaby);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby, holder.iv_avatar,
						mAvatarOptionsForBaby);
			}
		} else {
			if (!StringUtils.isEmpty(data.getThumb())) {
				ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!t150"),
						holder.iv_avatar, mAvatarOptionsForTeacher);
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_female,
						holder.iv_avatar, mAvatarOptionsForTeacher);
			}
		}

		// For example, a sender "Ann" followed by a suffix of length 2 gives toStart 5. A
		// connector of length n then gives toEnd 5 + n, so only the connector is tinted.
		if (!StringUtils.isEmpty(data.getTo_name())) {
			toStart = nameBuilder.length();
			nameBuilder.append(name_reply);
			toEnd = nameBuilder.length();
			nameBuilder.append(data.getTo_name());
			if ("parent".equals(data.getTo_type())) {
				nameBuilder.append(relationOther);
			}
		} else {
			toStart = 0;
			toEnd = 0;
		}
		// toStart is 0 only when there is no recipient. In that case the plain builder is shown
		// and the span buffer is not touched.
		if (toStart > 0) {
			if (multicolorBuilder == null) {
				multicolorBuilder = new SpannableStringBuilder();
			} else {
				// Both the text and the spans are cleared, so the previous row's text is not
				// appended to and its span is released before reuse.
				multicolorBuilder.clear();
				multicolorBuilder.clearSpans();
			}
			// append copies the characters currently in nameBuilder, so the span offsets computed
			// above line up with this text.
			multicolorBuilder.append(nameBuilder);
			multicolorBuilder.setSpan(colorSpan, toStart, toEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_name.setText(multicolorBuilder);
		} else {
			holder.tv_name.setText(nameBuilder);
		}

		holder.tv_content.setText(data.getInfo());

		// The one Date instance is reset instead of allocating a new one per row. The 1000L
		// literal keeps the seconds-to-milliseconds product in long range.
		if (data.getAddtime() > 0) {
			if (date == null) {
				date = new Date(data.getAddtime() * 1000L);
			} else {
				date.setTime(data.getAddtime() * 1000L);
			}
			holder.tv_date.setText(DateTimeUtil.friendly_time(date));
		} else {
			// Setting null clears any time left in a recycled row.
			holder.tv_date.setText(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name, tv_date, tv_content;
	}
}
