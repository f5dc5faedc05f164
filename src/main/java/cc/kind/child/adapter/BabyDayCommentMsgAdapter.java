/*
 * Shows a list of comment messages with two row layouts picked by message type. Rows with msgtype
 * 0 use the `_left` layout, and every other value uses the `_right` layout. `getItemViewType` and
 * `getViewTypeCount` together let the list recycle each layout separately. `getView` inflates or
 * reuses a row, caches its views in a tagged ViewHolder, and fills in the name and content. It
 * then loads the avatar thumbnail through ImageLoader, or a default drawable when no avatar is
 * set.
 */
package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 接收消息列表适配器
 * 
 */
public class BabyDayCommentMsgAdapter extends CYBaseAdapter<BabyDayCommentMsg> {

	public BabyDayCommentMsgAdapter(List<BabyDayCommentMsg> list) {
		this.list = list;
	}

	/**
	 * Both option fields come from the same getter. The teacher one is used for type-0 rows and
	 * the baby one for all other rows.
	 */
	private DisplayImageOptions mAvatarOptionsForTeacher = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	/**
	 * These are scratch fields overwritten on every `getView` call, so they only ever refer to the
	 * most recently bound row.
	 */
	private ViewHolder holder;
	private BabyDayCommentMsg data;

	@Override
	public void onDestroy() {
		super.onDestroy();
		holder = null;
		data = null;
		mAvatarOptionsForTeacher = null;
		mAvatarOptionsForBaby = null;
	}

	@Override
	public int getItemViewType(int position) {
		// Any msgtype other than 0 (for example 1 or 7) maps to view type 1, so results stay
		// within 0..`getViewTypeCount()`-1 as the list requires.
		BabyDayCommentMsg msg = list.get(position);
		if (msg.getMsgtype() == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView;

		// The list hands back a convertView only from the same view type, so a reused row's tagged
		// holder always matches this position's layout.
		if (convertView == null) {

			if (this.getItemViewType(position) == 0) {
				rootView = View.inflate(parent.getContext(),
						R.layout.fragment_baby_daycomment_msg_left, null);
			} else {
				rootView = View.inflate(parent.getContext(),
						R.layout.fragment_baby_daycomment_msg_right, null);
			}

			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) rootView
					.findViewById(R.id.baby_daycomment_msg_iv_avatar);
			holder.tv_name = (TextView) rootView
					.findViewById(R.id.baby_daycomment_msg_tv_name);
			holder.tv_content = (TextView) rootView
					.findViewById(R.id.baby_daycomment_msg_tv_content);
			holder.tv_date = (TextView) rootView
					.findViewById(R.id.baby_daycomment_msg_tv_time);

			rootView.setTag(holder);
		} else {
			rootView = convertView;
			holder = (ViewHolder) rootView.getTag();
		}

		data = list.get(position);

		holder.tv_name.setText(data.getName());

		// 设置内容
		if (!StringUtils.isEmpty(data.getContent())) {
			holder.tv_content.setText(data.getContent());
		} else {
			holder.tv_content.setText(R.string.c_dayRPT_msg_1);
		}

		// 设置头像
		if (this.getItemViewType(position) == 0) {
			if (!StringUtils.isEmpty(data.getAvatar())) {
				ImageLoader.getInstance().displayImage(
						StringUtils.makeToUpyunKey_thumb(data.getAvatar(),
								"!t150"), holder.iv_avatar,
						mAvatarOptionsForTeacher);
			} else {
				ImageLoader.getInstance().displayImage(
						new StringBuilder().append("drawable://")
								.append(R.drawable.avatar_default_female)
								.toString(), holder.iv_avatar);
			}
		} else {
			if (!StringUtils.isEmpty(data.getAvatar())) {
				ImageLoader.getInstance().displayImage(
						StringUtils.makeToUpyunKey_thumb(data.getAvatar(),
								"!t150"), holder.iv_avatar,
						mAvatarOptionsForBaby);
			} else {
				ImageLoader.getInstance().displayImage(
						new StringBuilder().append("drawable://")
								.append(R.drawable.avatar_default_female)
								.toString(), holder.iv_avatar);
			}
		}
		return rootView;
	}

	class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_content;
		TextView tv_date;
	}
}
