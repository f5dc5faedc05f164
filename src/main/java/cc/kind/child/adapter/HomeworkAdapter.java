/*
 * Lists homework items, each row showing a friendly post time with a release suffix, the sender
 * with a teacher suffix, the description, the first thumbnail, and a count shown only when
 * positive. Each row view carries two keyed tags: tag_first holds the ViewHolder and tag_second
 * holds the bean bound most recently. The adapter itself is the click listener for every row.
 * onClick reads tag_second and opens HomeworkDetailActivity3 with that bean as an extra. The
 * activity reference is kept for inflation and navigation until onDestroy clears it.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.ui.activity.HomeworkDetailActivity3;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 作业列表adapter
 */
public class HomeworkAdapter extends AutoLoadingListAdapter<ParentTaskBean>
		implements View.OnClickListener {
	private Activity activity;
	private ParentTaskBean data;
	private ViewHolder holder;
	private final String sendCountFormat;
	private String teacher;
	private String release;

	public HomeworkAdapter(Activity activity, List<ParentTaskBean> list) {
		this.activity = activity;
		this.list = list;

		// The format and suffix strings are read once from the activity's resources.
		sendCountFormat = activity.getString(R.string.c_homework_ui_13);
		teacher = activity.getString(R.string.c_general_ui_71);
		release = activity.getString(R.string.c_homework_msg_8);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		this.data = null;
		this.holder = null;
		this.activity = null;
	}

	@Override
	public View getMyView(int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			holder = new ViewHolder();
			itemView = View.inflate(activity, R.layout.fragment_homework_item,
					null);
			holder.tv_title = (TextView) itemView
					.findViewById(R.id.homework_item_tv_title);
			holder.tv_date = (TextView) itemView
					.findViewById(R.id.homework_item_tv_date);
			holder.tv_from = (TextView) itemView
					.findViewById(R.id.homework_item_tv_from);
			holder.tv_content = (TextView) itemView
					.findViewById(R.id.homework_item_tv_content);
			holder.tv_sendCount = (TextView) itemView
					.findViewById(R.id.homework_item_tv_sendCount);
			holder.iv_img = (ImageView) itemView
					.findViewById(R.id.homework_item_iv_img);
			// Keyed tags let the holder and the bound bean sit on the same view without
			// overwriting each other.
			itemView.setTag(R.id.tag_first, holder);
		} else {
			holder = (ViewHolder) itemView.getTag(R.id.tag_first);
		}
		data = list.get(position);

		// inputtime is in seconds and is scaled to milliseconds for friendly_time. A value of 0 or
		// less clears the date text instead.
		if (data.getInputtime() > 0) {
			holder.tv_date.setText(new StringBuilder(String.valueOf(DateTimeUtil
					.friendly_time(new Date(data.getInputtime() * 1000L))))
					.append(release).toString());
		} else {
			holder.tv_date.setText(null);
		}
		holder.tv_title.setText(data.getTitle());
		// The teacher suffix is appended only when the name does not already contain it. A name
		// "A" becomes "A" followed by teacher, while a name that already contains teacher is shown
		// unchanged.
		if (data.getName().contains(teacher)) {
			holder.tv_from.setText(data.getName());
		} else {
			holder.tv_from.setText(new StringBuilder(String.valueOf(data
					.getName())).append(teacher).toString());
		}
		holder.tv_content.setText(data.getDescription());

		// Shows only the first thumbnail, and only when the list exists, is non-empty and its
		// first entry is non-empty.
		if (data.getThumb() != null && data.getThumb().size() > 0
				&& !StringUtils.isEmpty(data.getThumb().get(0))) {
			ImageLoader.getInstance().displayImage(
					StringUtils
							.makeToUpyunKey_thumb(data.getThumb().get(0), "!300"),
					holder.iv_img);
			holder.iv_img.setVisibility(View.VISIBLE);
		} else {
			// Clearing the bitmap before hiding keeps a recycled row from holding the previous
			// item's image.
			holder.iv_img.setImageBitmap(null);
			holder.iv_img.setVisibility(View.GONE);
		}

		// A count of 3 is formatted into sendCountFormat. A count of 0 or less hides the view.
		if (data.getNum() > 0) {
			holder.tv_sendCount.setText(String.format(sendCountFormat,
					data.getNum()));
			holder.tv_sendCount.setVisibility(View.VISIBLE);
		} else {
			holder.tv_sendCount.setVisibility(View.GONE);
		}
		// The tag is rewritten on every bind, so a recycled row always points onClick at the bean
		// it currently shows.
		itemView.setTag(R.id.tag_second, data);
		itemView.setOnClickListener(this);
		return itemView;
	}

	class ViewHolder {
		TextView tv_title; // 标题
		TextView tv_date; // 昨天、2014-07-20 12:00
		TextView tv_from; // 来自XXX老师
		TextView tv_content; // 内容
		TextView tv_sendCount; // 收到惊喜
		ImageView iv_img;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag(R.id.tag_second);
		// Returns without navigating when the clicked view carries no ParentTaskBean under
		// tag_second.
		if (tag == null || !(tag instanceof ParentTaskBean)) {
			return;
		}
		ParentTaskBean b = (ParentTaskBean) tag;
		if (b == null) {
			return;
		}
		Intent i = new Intent(activity, HomeworkDetailActivity3.class);
		// The bean travels as an intent extra, so ParentTaskBean must be a type that putExtra
		// accepts.
		i.putExtra("INTENT_EXTRA_KEY_DATA", b);
		IntentUtils.startActivity(activity, i, TransitionType.TYPE_LEFT_IN);
	}

}
