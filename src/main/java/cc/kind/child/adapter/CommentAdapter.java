/*
 * Binds each Comment in the list to a recycled row that shows an avatar, a name line, the comment
 * text and a relative time. getMyView first builds the name line as a plain String. It starts with
 * the sender, or a fixed fallback, which is passed through StringUtils.getImpact for "parent"
 * senders. When there is a recipient, it adds a connector and the recipient. The result is wrapped
 * in a new SpannableStringBuilder so that only the connector is tinted. The fields from holder to
 * name are scratch values that every call overwrites, not per-row state, and onDestroy releases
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
import cc.kind.child.bean.Comment;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends AutoLoadingListAdapter<Comment> {

	/**
	 * Fetched once when the adapter is built, and used for both the thumbnail and the default
	 * avatar loads.
	 */
	private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions()
			.getAvatarOptions();
	/**
	 * These scratch fields are valid only during one getMyView call, because the next row
	 * overwrites them.
	 */
	private ViewHolder holder;
	private Comment data;
	private SpannableStringBuilder builder;
	private int toStart;
	private int toEnd;
	private String name;
	private Context context;

	/**
	 * The context is kept for inflation, color lookup and getImpact. The list goes into the
	 * inherited field that getMyView reads by position.
	 */
	public CommentAdapter(Context context, List<Comment> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mAvatarOptionsForBaby = null;
		data = null;
		holder = null;
		// The builder stays null until the first row is bound, and each later bind replaces it, so
		// only the last one is cleared here.
		if (builder != null) {
			builder.clearSpans();
			builder.clear();
			builder = null;
		}
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its children are looked up only once. Recycled views carry their
		// ViewHolder as the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.common_view_comment, null);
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

		if (!StringUtils.isEmpty(data.getThumb())) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.getThumb(), "!t150"),
					holder.iv_avatar, mAvatarOptionsForBaby);
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_female, holder.iv_avatar,
					mAvatarOptionsForBaby);
		}
		
		// A missing sender name is replaced with a fixed label, so name is never null before
		// getImpact and the length math below.
		if(StringUtils.isEmpty(data.getFrom_name())){
			name = "宝宝";
		}else{
			name = data.getFrom_name();
		}
		if ("parent".equals(data.getType())) {
			name = StringUtils.getImpact(context, name, data.getFrom_impact());
		}
		
		// For example, a sender "Tom" gives toStart 3. Adding the connector (a space, two
		// characters, a space) gives toEnd 7, so the span covers indexes 3 to 6.
		if (!StringUtils.isEmpty(data.getTo_name())) {
			toStart = name.length();
			name += " 回复 ";
			toEnd = name.length();
			name += data.getTo_name();
			if ("parent".equals(data.getTo_type())) {
				name = StringUtils.getImpact(context, name, data.getTo_impact());
			}
		}else{
			// Zeros make the toStart > 0 test below skip the color span when there is no
			// recipient.
			toStart = 0;
			toEnd = 0;
		}
		builder = new SpannableStringBuilder(name);
		// The span is applied only when a reply connector was added.
		if(toStart > 0){
			builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.s1_color_comment_reply)), toStart, toEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.tv_name.setText(builder);

		holder.tv_content.setText(data.getInfo());

		if (data.getAddtime() > 0) {
			// The 1000L literal makes the product a long, so a seconds value such as 1500000000
			// becomes 1500000000000 ms without int overflow.
			holder.tv_date.setText(DateTimeUtil.friendly_time(new Date(data.getAddtime() * 1000L)));
		} else {
			holder.tv_date.setText(null);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name, tv_date, tv_content;
	}
}
