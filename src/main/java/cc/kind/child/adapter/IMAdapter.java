/*
 * Binds chat-style message rows for a list. Rows whose app type is "teacher" use the left layout,
 * the left audio player and teacher naming. All other rows use the right layout, the right audio
 * player, and a name followed by a relation label. getView picks the row type, builds or reuses a
 * ViewHolder, then fills in the text, a relative time, an optional voice block, the avatar and the
 * name. The holder, current message, Date and name builder are fields reused across calls, so
 * binding relies on getView calls running one at a time.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.bean.AdapterControl;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.IM;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class IMAdapter extends CYBaseAdapter<IM> {

	/**
	 * Voice binding for type 0 (teacher) rows; mAudioHelperRight does the same for every other
	 * row.
	 */
	private AudioPlayer mAudioHelperLeft;
	private AudioPlayer mAudioHelperRight;
	private ViewHolder holder;
	private IM im;
	/**
	 * Reused across rows so that binding a time does not allocate a new Date on each call.
	 */
	private Date date;
	private AdapterControl adapterControl;
	private int fromType;
	private DisplayImageOptions mAvatarOptionsForTeacher = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	private Context context = ComponentHolder.getComponent().getContext();
	private final String relationOther = context
			.getString(R.string.c_general_ui_74);
	private final String relationFather = context
			.getString(R.string.c_general_ui_75);
	private final String relationMother = context
			.getString(R.string.c_general_ui_76);
	private final String relationYeye = context
			.getString(R.string.c_general_ui_77);
	private final String relationNainai = context
			.getString(R.string.c_general_ui_78);
	private final String relationWaipo = context
			.getString(R.string.c_general_ui_79);
	private final String relationWaigong = context
			.getString(R.string.c_general_ui_80);
	private final String name_teacher = context
			.getString(R.string.c_general_ui_71);
	/**
	 * Shared scratch buffer for the displayed name; each use resets it to length zero before
	 * appending.
	 */
	private StringBuilder nameBuilder = new StringBuilder();
	private OnClickListener clickListener;

	/**
	 * Drops the per-row references and empties the name buffer. nameBuilder becomes null, so no
	 * row may be bound after this.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.holder = null;
		this.im = null;
		this.mAvatarOptionsForTeacher = null;
		this.date = null;
		this.clickListener = null;
		if (this.nameBuilder != null) {
			this.nameBuilder.setLength(0);
			this.nameBuilder = null;
		}
	}

	public IMAdapter(AudioPlayer mAudioHelperLeft,
			AudioPlayer mAudioHelperRight, List<IM> list,
			AdapterControl adapterControl, OnClickListener clickListener) {
		this.mAudioHelperLeft = mAudioHelperLeft;
		this.mAudioHelperRight = mAudioHelperRight;
		this.list = list;
		this.adapterControl = adapterControl;
		this.clickListener = clickListener;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 selects the left layout and teacher naming; any other app type, null included,
		// gives 1. Because getViewTypeCount reports two types, the list only recycles a view into
		// a row of the same type, so a reused holder always has the matching layout.
		if ("teacher".equals(list.get(position).getAppType())) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {// 返回item view布局的种类数
		return 2;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		// Kept in a field because the audio, avatar and name steps below branch on it again.
		this.fromType = getItemViewType(pos);
		if (view == null) {
			holder = new ViewHolder();
			if (fromType == 0) {
				view = View.inflate(parent.getContext(),
						R.layout.common_im_item_left, null);
				holder.iv_icon = (ImageView) view
						.findViewById(R.id.im_item_left_iv);
				holder.iv_audio = (ImageView) view
						.findViewById(R.id.im_item_left_iv_voice);
				holder.iv_status = (ImageView) view
						.findViewById(R.id.im_item_left_iv_status);
				holder.tv_name = (TextView) view
						.findViewById(R.id.im_item_left_tv_name);
				holder.tv_content = (TextView) view
						.findViewById(R.id.im_item_left_tv_content);
				holder.tv_time = (TextView) view
						.findViewById(R.id.im_item_left_tv_time);
				holder.tv_audio_time = (TextView) view
						.findViewById(R.id.im_item_left_tv_voice);
				holder.pb_audio = (ProgressBar) view
						.findViewById(R.id.im_item_left_pb_status);
				holder.view_voice = (LinearLayout) view
						.findViewById(R.id.im_item_left_ll_voice);
			} else {
				view = View.inflate(parent.getContext(),
						R.layout.common_im_item_right, null);
				holder.iv_icon = (ImageView) view
						.findViewById(R.id.im_item_right_iv);
				holder.iv_audio = (ImageView) view
						.findViewById(R.id.im_item_right_iv_voice);
				holder.iv_status = (ImageView) view
						.findViewById(R.id.im_item_right_iv_status);
				holder.tv_name = (TextView) view
						.findViewById(R.id.im_item_right_tv_name);
				holder.tv_content = (TextView) view
						.findViewById(R.id.im_item_right_tv_content);
				holder.tv_time = (TextView) view
						.findViewById(R.id.im_item_right_tv_time);
				holder.tv_audio_time = (TextView) view
						.findViewById(R.id.im_item_right_tv_voice);
				holder.pb_audio = (ProgressBar) view
						.findViewById(R.id.im_item_right_pb_status);
				holder.view_voice = (LinearLayout) view
						.findViewById(R.id.im_item_right_ll_voice);
			}
			// Both clickable parts share one listener; the tags set further down carry the row's
			// message and holder along with each click.
			holder.view_voice.setOnClickListener(clickListener);
			holder.iv_icon.setOnClickListener(clickListener);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		im = list.get(pos);
		holder.tv_content.setText(im.getText());
		// Input time is multiplied by 1000 because Date takes milliseconds. Zero or a negative
		// value clears the label, so a recycled row shows no stale time.
		if (im.getInputtime() > 0) {
			if (this.date == null) {
				this.date = new Date(im.getInputtime() * 1000);
			} else {
				this.date.setTime(im.getInputtime() * 1000);
			}
			holder.tv_time.setText(DateTimeUtil.friendly_time(this.date));
		} else {
			holder.tv_time.setText(null);
		}
		// The voice block shows only when the voice value is non-empty and the duration is
		// positive. Otherwise both tags are cleared, so a recycled row cannot pass the listener
		// the previous message.
		if (StringUtils.isEmpty(im.getVoice()) || im.getVoice_time() <= 0) {
			holder.tv_audio_time.setText(null);
			holder.view_voice.setTag(R.id.tag_first, null);
			holder.view_voice.setTag(R.id.tag_second, null);
			holder.view_voice.setVisibility(View.GONE);
		} else {
			holder.view_voice.setTag(R.id.tag_first, im);
			holder.view_voice.setTag(R.id.tag_second, holder);
			holder.view_voice.setVisibility(View.VISIBLE);
			// The duration gets a trailing double quote, e.g. 12 is shown as 12".
			holder.tv_audio_time.setText(im.getVoice_time() + "\"");
			// The helper for the row's side receives the voice value, the duration and the holder.
			if (this.fromType == 0) {
				this.mAudioHelperLeft.bindHolder(im.getVoice(),
						im.getVoice_time(), holder);
			} else {
				this.mAudioHelperRight.bindHolder(im.getVoice(),
						im.getVoice_time(), holder);
			}
		}

		// The avatar carries the message, so a click on it comes with the row's message.
		holder.iv_icon.setTag(im);
		if (this.fromType == 0) {
			// Avatar loading is skipped entirely when adapterControl.isShowImg() is false. With a
			// thumb, the processed thumb URL is loaded with mAvatarOptionsForTeacher; without one,
			// a bundled default drawable is shown.
			if (this.adapterControl.isShowImg()) {
				if (!StringUtils.isEmpty(im.getThumb())) {
					ImageLoader.getInstance().displayImage(
							StringUtils.makeToUpyunKey_thumb(im.getThumb(),
									"!t150"), holder.iv_icon,
							mAvatarOptionsForTeacher);
				} else {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.avatar_default_female,
							holder.iv_icon);
				}
			}
			// Teacher names get the teacher suffix unless they already contain it. An empty name
			// shows the suffix alone. Like parent rows, the name is bound whether or not pictures
			// are shown.
			nameBuilder.setLength(0);
			if (!StringUtils.isEmpty(im.getName())
					&& im.getName().contains(name_teacher)) {
				holder.tv_name.setText(nameBuilder.append(im.getName()));
			} else if (!StringUtils.isEmpty(im.getName())
					&& !im.getName().contains(name_teacher)) {
				holder.tv_name.setText(nameBuilder.append(im.getName())
						.append(name_teacher));
			} else {
				holder.tv_name.setText(name_teacher);
			}
		} else {
			if (this.adapterControl.isShowImg()) {
				if (!StringUtils.isEmpty(im.getThumb())) {
					ImageLoader.getInstance().displayImage(
							StringUtils.makeToUpyunKey_thumb(im.getThumb(),
									"!t150"), holder.iv_icon,
							mAvatarOptionsForTeacher);
				} else {
					ImageLoader.getInstance().displayImage(
							"drawable://" + R.drawable.avatar_default_female,
							holder.iv_icon);
				}
			}
			// The name comes first, then the relation. For example, the name "A" with impact 2
			// becomes "A" followed by relationMother. getRelation appends into the same builder,
			// so it must run after the reset and the name.
			nameBuilder.setLength(0);
			nameBuilder.append(im.getName());
			getRelation(im.getImpact());
			holder.tv_name.setText(nameBuilder);
		}
		return view;
	}

	/**
	 * Appends the relation text for impact codes 0 to 6; any other code, such as -1 or 7, falls
	 * back to relationOther, the same as code 0.
	 */
	private void getRelation(int relation) {
		switch (relation) {
		case 0:
			nameBuilder.append(relationOther);
			break;
		case 1:
			nameBuilder.append(relationFather);
			break;
		case 2:
			nameBuilder.append(relationMother);
			break;
		case 3:
			nameBuilder.append(relationYeye);
			break;
		case 4:
			nameBuilder.append(relationNainai);
			break;
		case 5:
			nameBuilder.append(relationWaipo);
			break;
		case 6:
			nameBuilder.append(relationWaigong);
			break;
		default:
			nameBuilder.append(relationOther);
			break;
		}
	}

	/**
	 * Extends AudioViewHolder, whose audio fields are filled in getView, with the avatar, status
	 * and text views.
	 */
	class ViewHolder extends AudioViewHolder {
		ImageView iv_icon, iv_status;
		TextView tv_name, tv_content, tv_time;
	}

}
