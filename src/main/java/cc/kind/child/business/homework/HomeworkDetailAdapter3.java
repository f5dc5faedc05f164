/*
 * Renders a homework detail list in three row layouts, chosen by each item's dataType of 0, 1 or
 * 2. getView inflates the layout for the type, fills a ViewHolder through the bind* helpers and
 * keeps it in the row's tag. Each bind then stores the current item and holder in the fields data
 * and holder, which every invalidate/set helper reads, so those helpers may only run inside
 * getView after both are assigned. Type 0 and 1 rows contain a horizontal strip driven by the
 * inner MediaAdapter, which shows each attachment as an image, video thumbnail or voice clip. Type
 * 1 rows also append comment views from the shared comments list, under flags set by
 * setCommentChange and setCommentAdd; clicks go to the activity and given listeners, which find
 * their row through position tags.
 */
package cc.kind.child.business.homework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.HomeworkDetailActivity3;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;
import cc.kind.child.view.HorizontalListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.ui.emoji.EmojiTextView;

import java.util.Date;
import java.util.List;

public class HomeworkDetailAdapter3 extends CYBaseAdapter<HomeworkNew> {
	/**
	 * Side in pixels of each square media cell and height of the media strip, fixed at
	 * construction as two fifths of the screen width.
	 */
	private final int mediaSize;
	private List<HomeworkComment> comments;
	private HomeworkDetailActivity3 activity;
	/**
	 * Scratch state for the row being bound: getView replaces both holder and data on every call,
	 * and the helper methods read them instead of taking parameters.
	 */
	private ViewHolder holder;
	private HomeworkNew data;
	/**
	 * View type of the row being bound, read by bindMediaAdapter to decide whether media can be
	 * deleted.
	 */
	private int itemViewType;
	/**
	 * Only the value 1 makes type-2 rows show their score stars.
	 */
	private int scoreShowStatus;
	private boolean considerInvalidateComment;
	/**
	 * Starts true so that the first bind of a type-1 row builds its comment views without any
	 * setter having been called.
	 */
	private boolean considerAddComment = true;
	private VideoPlayer mVideoHelper;

	private AudioPlayer mAudioHelper;

	private DisplayImageOptions mAvatarOptionsForParent = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder
			.getComponent().getImageOptions().getAvatarOptions();
	private AdapterView.OnItemClickListener itemClickListener;
	private AdapterView.OnItemLongClickListener itemLongClickListener;

	private final String shakeCountFormatter1;
	private final String shakeCountFormatter2;
	private final String praiseFormatter;
	private final String senderNameFormatter1;
	private final String senderNameFormatter2;
	private final String selfAndOtherPraiseFormatter;
	private final String otherPraiseFormatter;
	private final String selfPraiseFormatter;
	private final String relationOther;
	private final String relationFather;
	private final String relationMother;
	private final String relationYeye;
	private final String relationNainai;
	private final String relationWaipo;
	private final String relationWaigong;
	/**
	 * Suffix added to non-parent commenter names in appendCommentView2, unless the name already
	 * contains it.
	 */
	private String tempTeacher;
	private CharSequence defaultScoreText;
	private CharSequence ScoreText;
	private final String me;
	private View.OnClickListener clickListener;
	private Context mContext;
	private BabyInfo babyInfo;
	/**
	 * Stays null when the account service has no login info.
	 */
	private String parentId;

	public HomeworkDetailAdapter3(HomeworkDetailActivity3 activity,
			List<HomeworkNew> list, int screenWidth,
			AudioPlayer mAudioHelper, VideoPlayer mVideoHelper,
			List<HomeworkComment> comments,
			AdapterView.OnItemClickListener itemClickListener,
			AdapterView.OnItemLongClickListener itemLongClickListener,
			int scoreShowStatus, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.list = list;
		// Integer arithmetic truncates, e.g. a screen width of 1080 gives 2160 / 5 = 432 pixels.
		mediaSize = screenWidth * 2 / 5;
		this.mAudioHelper = mAudioHelper;
		this.mVideoHelper = mVideoHelper;
		this.comments = comments;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		this.scoreShowStatus = scoreShowStatus;
		shakeCountFormatter1 = activity.getString(R.string.c_homework_ui_4);
		shakeCountFormatter2 = activity.getString(R.string.c_homework_ui_5);
		praiseFormatter = activity.getString(R.string.c_homework_ui_7);
		senderNameFormatter1 = activity.getString(R.string.c_homework_ui_9);
		senderNameFormatter2 = activity.getString(R.string.c_homework_ui_10);
		selfAndOtherPraiseFormatter = activity.getString(R.string.c_homework_ui_15);
		otherPraiseFormatter = activity.getString(R.string.c_homework_ui_16);
		selfPraiseFormatter = activity.getString(R.string.c_homework_ui_17);
		relationOther = activity.getString(R.string.c_general_ui_46);
		relationFather = activity.getString(R.string.c_general_ui_47);
		relationMother = activity.getString(R.string.c_general_ui_48);
		relationYeye = activity.getString(R.string.c_general_ui_49);
		relationNainai = activity.getString(R.string.c_general_ui_50);
		relationWaipo = activity.getString(R.string.c_general_ui_51);
		relationWaigong = activity.getString(R.string.c_general_ui_52);
		tempTeacher = activity.getString(R.string.c_general_ui_71);
		defaultScoreText = activity.getString(R.string.c_homework_ui_2);
		ScoreText = activity.getString(R.string.c_homework_ui_18);
		// The label is followed by a full-width colon, so the result is the label plus that
		// character.
		me = String.format("%s：",
				activity.getString(R.string.c_general_ui_116));

		mContext = ComponentHolder.getComponent().getContext();
		babyInfo = ComponentHolder.getComponent().getAccountService()
				.getBabyInfo();
		LoginInfo loginInfo = ComponentHolder.getComponent()
				.getAccountService().getLoginInfo();
		if (loginInfo != null) {
			parentId = loginInfo.getParent_id();
		}
	}

	/**
	 * Requests a full rebuild of the comment views on the next type-1 bind; clearing the add flag
	 * makes appendCommentView2 remove and recreate every view instead of appending.
	 */
	public void setCommentChange(boolean considerInvalidateComment) {
		this.considerInvalidateComment = considerInvalidateComment;
		this.considerAddComment = false;
	}

	/**
	 * When true, the next type-1 bind inflates only the comments beyond the views already shown.
	 */
	public void setCommentAdd(boolean considerAddComment) {
		this.considerAddComment = considerAddComment;
	}

	public boolean invalidatePermission(HomeworkNew data, View view) {
		return false;
	}

	/**
	 * Sets the strip height to mediaSize and gives the row its own MediaAdapter with no data yet;
	 * the list arrives on each bind through updateData in bindMediaAdapter.
	 */
	private void initItemView(View view) {
		holder.hlv = (HorizontalListView) view
				.findViewById(R.id.homework_detail_item_hlv);
		holder.hlv.setOnItemClickListener(itemClickListener);
		holder.hlv.setOnItemLongClickListener(itemLongClickListener);
		// layoutParams is the scratch field declared at the end of the class.
		layoutParams = holder.hlv.getLayoutParams();
		if (layoutParams != null) {
			layoutParams.height = mediaSize;
		}
		holder.mediaAdapter = new MediaAdapter(null, clickListener);
	}

	private void bindSenderInfoHolder(View v) {
		holder.iv_avatar_baby = (ImageView) v
				.findViewById(R.id.homework_detail_item_iv_avatar);
		holder.iv_avatar_parent = (ImageView) v
				.findViewById(R.id.homework_detail_item_iv_avatar_parent);
		holder.tv_name = (TextView) v
				.findViewById(R.id.baby_news_item_tv_name);
		holder.tv_date = (TextView) v
				.findViewById(R.id.baby_news_item_tv_date);
	}

	/**
	 * Called only for the type-1 layout; status clicks go to the activity, which can read the row
	 * position that invalidateHeader stores in the view's tag.
	 */
	private void bindStatusHolder(View v) {
		holder.view_status = v.findViewById(R.id.homework_detail_item_rl_status);
		holder.view_status.setOnClickListener(activity);
		holder.iv_opened = (ImageView) v
				.findViewById(R.id.homework_detail_item_iv_opened);
		holder.iv_closed = (ImageView) v
				.findViewById(R.id.homework_detail_item_iv_closed);
		holder.tv_badge = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_badge);
	}

	/**
	 * The five star views are kept in order so invalidateScore can show the first data.score of
	 * them.
	 */
	private void bindBottomHolder(View v) {
		holder.view_praise = v
				.findViewById(R.id.homework_detail_item_view_praise);
		holder.iv_praise = (ImageView) v
				.findViewById(R.id.homework_detail_item_iv_praise);
		holder.ll_praise = (LinearLayout) v
				.findViewById(R.id.homework_detail_item_imageview_praise);
		holder.tv_praise_count = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_praise_count);
		holder.tv_praise = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_praise);
		holder.ll_praise.setBackgroundResource(R.drawable.selector_bkg_item);
		holder.ll_praise.setOnClickListener(activity);
		holder.tv_remark = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_remark);
		holder.tv_score = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_score);
		holder.tv_score_info = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_score_info);
		holder.ll_remark = (LinearLayout) v
				.findViewById(R.id.homework_detail_item_ll_remark);
		holder.homework_text = (EmojiTextView) v
				.findViewById(R.id.homework_comment_item_comment_text);
		holder.view_scoreArr = new View[] {
				v.findViewById(R.id.homework_detail_item_iv_score1),
				v.findViewById(R.id.homework_detail_item_iv_score2),
				v.findViewById(R.id.homework_detail_item_iv_score3),
				v.findViewById(R.id.homework_detail_item_iv_score4),
				v.findViewById(R.id.homework_detail_item_iv_score5) };
	}

	/**
	 * Only type-1 items change the header. With allowpar 1 the opened icon shows and the badge
	 * hides; otherwise the closed icon shows, and the badge only when remindsum is above zero.
	 */
	private void invalidateHeader(int position) {
		if (data.dataType == 1) {
			holder.view_status.setTag(position);
			if (1 == data.allowpar) {
				holder.iv_closed.setVisibility(View.GONE);
				holder.tv_badge.setVisibility(View.GONE);
				holder.iv_opened.setVisibility(View.VISIBLE);
			} else {
				if (data.remindsum > 0) {
					holder.tv_badge.setVisibility(View.VISIBLE);
				} else {
					holder.tv_badge.setVisibility(View.GONE);
				}
				holder.iv_opened.setVisibility(View.GONE);
				holder.iv_closed.setVisibility(View.VISIBLE);
				holder.view_status.setVisibility(View.VISIBLE);
			}
		}
	}

	private void loadBabyAvatar() {
		if (!StringUtils.isEmpty(data.babyThumb)) {
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.babyThumb, "!t150"),
					holder.iv_avatar_baby, mAvatarOptionsForBaby);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.avatar_default_baby,
					holder.iv_avatar_baby, mAvatarOptionsForBaby);
		}
	}

	/**
	 * Same pattern as the baby avatar, falling back to the default female drawable when
	 * parent_thumb is empty.
	 */
	private void loadParentAvatar() {
		if (!StringUtils.isEmpty(data.parent_thumb)) {
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.parent_thumb, "!t150"),
					holder.iv_avatar_parent, mAvatarOptionsForParent);
		} else {
			ImageLoader.getInstance().displayImage(
					"drawable://" + R.drawable.avatar_default_female,
					holder.iv_avatar_parent, mAvatarOptionsForParent);
		}
	}

	/**
	 * One Date reused across binds and reset with setTime, so binding a row does not allocate a
	 * new one.
	 */
	private Date date1;

	/**
	 * Type-1 items fill only the title into the first name format; other types add the relation
	 * label from getRelation(impact) to the second format.
	 */
	private void setSenderInfos() {
		if (data.dataType == 1) {
			holder.tv_name.setText(String.format(senderNameFormatter1,
					data.title));
		} else {
			holder.tv_name.setText(String.format(senderNameFormatter2,
					data.title, getRelation(data.impact)));
		}

		loadBabyAvatar();
		loadParentAvatar();
		if (date1 == null) {
			// inputtime is in seconds; multiplying by the long 1000L keeps the product in long
			// arithmetic, e.g. 60 becomes 60000 ms.
			date1 = new Date(data.inputtime * 1000L);
		} else {
			date1.setTime(data.inputtime * 1000L);
		}
		holder.tv_date.setText(DateTimeUtil.friendly_time(date1));
	}

	/**
	 * Chooses the praise text from flowersum (total) and flower (1 when the viewer has praised).
	 * flowersum 3 with flower 1 formats "2" into the self-and-other text; flowersum 3 with flower
	 * 0 formats "3" into the other text; flowersum 1 with flower 1 uses the self text; any other
	 * pair, such as zero praise, uses the plain text.
	 */
	private void invalidateBottom(int position) {
		// Both praise views carry the row position so the activity's click handler can tell which
		// item was praised.
		holder.iv_praise.setTag(position);
		holder.ll_praise.setTag(position);
		if (data.flowersum > 1 && data.flower == 1) {
			holder.tv_praise.setText(String.format(
					selfAndOtherPraiseFormatter,
					Integer.toString(data.flowersum - 1)));
		} else if (data.flowersum > 0 && data.flower == 0) {
			holder.tv_praise.setText(String.format(otherPraiseFormatter,
					Integer.toString(data.flowersum)));
		} else if (data.flowersum == 1 && data.flower == 1) {
			holder.tv_praise.setText(selfPraiseFormatter);
		} else {
			holder.tv_praise.setText(praiseFormatter);
		}
		holder.tv_praise_count.setText("" + (data.flowersum));
		if (data.flower == 1) {
			holder.iv_praise.setImageResource(R.drawable.bkg_zan2);
		} else {
			holder.iv_praise.setImageResource(R.drawable.bkg_zan1);
		}

		// The remark block is hidden when the remark is empty and shown with its text otherwise.
		if (StringUtils.isEmpty(data.remark)) {
			holder.ll_remark.setVisibility(View.GONE);
		} else {
			holder.ll_remark.setVisibility(View.VISIBLE);
			holder.tv_remark.setText(data.remark);
		}
		// A null description clears the text from the previous binding of a recycled view.
		if (data.description != null) {
			holder.homework_text.setText(data.description);
		} else {
			holder.homework_text.setText("");
		}
		invalidateScoreInfo();
		invalidateScore();
	}

	/**
	 * Shows the first data.score stars and hides the rest: score 3 shows stars 0 to 2 and hides 3
	 * and 4, a score of 5 or more shows all, and zero or less shows none.
	 */
	private void invalidateScore() {
		if (holder.view_scoreArr != null) {
			int length = holder.view_scoreArr.length;
			for (int i = 0; i < length; i++) {
				if (i < data.score) {
					holder.view_scoreArr[i].setVisibility(View.VISIBLE);
				} else {
					holder.view_scoreArr[i].setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Maps impact values 0 to 6 to the relation strings loaded in the constructor; any other value
	 * falls back to relationOther, as 0 does.
	 */
	private String getRelation(int impact) {
		String result;
		switch (impact) {
		case 0:
			result = relationOther;
			break;
		case 1:
			result = relationFather;
			break;
		case 2:
			result = relationMother;
			break;
		case 3:
			result = relationYeye;
			break;
		case 4:
			result = relationNainai;
			break;
		case 5:
			result = relationWaipo;
			break;
		case 6:
			result = relationWaigong;
			break;
		default:
			result = relationOther;
			break;
		}
		return result;
	}

	/**
	 * Only type-2 rows have tv_shakeCount. A positive remindsum is formatted into the first
	 * string; zero or less shows the second string unchanged.
	 */
	private void setShakeCount() {
		if (data.remindsum > 0) {
			holder.tv_shakeCount.setText(String.format(shakeCountFormatter1,
					data.remindsum));
		} else {
			holder.tv_shakeCount.setText(shakeCountFormatter2);
		}
	}

	/**
	 * deletable must be set before updateData, because updateData triggers a redraw whose
	 * MediaAdapter.getView reads it for every cell. It is true only for view type 1 with a score
	 * of 0.
	 */
	private void bindMediaAdapter(int position) {
		holder.hlv.setTag(position);
		holder.mediaAdapter.deletable = itemViewType == 1 && data.score == 0;
		holder.hlv.setAdapter(holder.mediaAdapter);
		holder.mediaAdapter.updateData(data.homework);
	}

	/**
	 * Type-1 only; the comment button's clicks go to the activity, which reads the position that
	 * getView puts in its tag.
	 */
	private void bindCommentHolder(View v) {
		holder.ll_comment = (LinearLayout) v
				.findViewById(R.id.homework_detail_item_ll_comment);
		holder.tv_comment = (TextView) v
				.findViewById(R.id.homework_detail_item_tv_comment);
		holder.tv_comment.setOnClickListener(activity);
	}

	/**
	 * Does nothing unless a flag is set. Both flags are cleared before the loop, so later binds,
	 * such as while scrolling, leave the comment views unchanged until a setter is called again.
	 * Example: with 3 views shown, 5 comments and the add flag set, i starts at 3 and two views
	 * are inflated.
	 */
	private void appendCommentView2(LinearLayout ll_comment) {
		if (considerInvalidateComment || considerAddComment) {
			DisplayUtils.dip2px(activity, 3.0F);
			int commentCount = comments.size();

			// Appending keeps the views already shown; otherwise rebuild all
			int i;
			if (considerAddComment) {
				i = ll_comment.getChildCount();
			} else {
				ll_comment.removeAllViews();
				i = 0;
			}

			considerInvalidateComment = false;
			considerAddComment = false;
			for (; i < commentCount; i++) {
				final HomeworkComment childComment = comments.get(i);
				final LinearLayout linearLayout = (LinearLayout) View
						.inflate(mContext,
								R.layout.fragment_homework_comment_item, null);
				linearLayout.setBackgroundResource(R.drawable.selector_bkg_item);
				linearLayout.setOnLongClickListener(activity);
				ImageView iv_head = (ImageView) linearLayout
						.findViewById(R.id.homework_comment_item_head);
				TextView tv_date = (TextView) linearLayout
						.findViewById(R.id.homework_comment_item_date);
				TextView tv_from = (TextView) linearLayout
						.findViewById(R.id.homework_comment_item_from);
				EmojiTextView tv_comment = (EmojiTextView) linearLayout
						.findViewById(R.id.homework_comment_item_comment);

				tv_date.setText(DateTimeUtil
						.friendly_time(new Date(childComment.addtime * 1000l)));
				System.out.println();
				// Parent comments get a name built from the baby's name and the commenter's
				// impact; other commenters show from_name with the teacher suffix.
				if (childComment.type.equals("parent")) {
					tv_from.setText(StringUtils.getImpact(mContext,
							babyInfo.getBaby_name(), childComment.impact));
				} else {
					if (childComment.from_name.contains(tempTeacher)) {
						tv_from.setText(childComment.from_name);
					} else {
						tv_from.setText(childComment.from_name + tempTeacher);
					}

				}
				tv_comment.setText(childComment.info);

				if (!StringUtils.isEmpty(childComment.thumb)) {
					ImageLoader.getInstance().displayImage(
							StringUtils.makeToUpyunKey_thumb(childComment.thumb,
									"!t150"), iv_head, mAvatarOptionsForParent);
				} else {
					// With no thumbnail, impact 2, 4 and 5 get the default female avatar, and 1,
					// 3, 6 and any other value get the male one.
					switch (childComment.impact) {
					case 1:
					case 3:
					case 6:
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.avatar_default_male,
								iv_head, mAvatarOptionsForParent);
						break;
					case 2:
					case 4:
					case 5:
						ImageLoader
								.getInstance()
								.displayImage(
										"drawable://"
												+ R.drawable.avatar_default_female,
										iv_head, mAvatarOptionsForParent);
						break;
					default:
						ImageLoader.getInstance().displayImage(
								"drawable://" + R.drawable.avatar_default_male,
								iv_head, mAvatarOptionsForParent);
						break;
					}
				}
				// The tag is the comment's index in comments, so the activity's long-click handler
				// can find the comment.
				linearLayout.setTag(Integer.valueOf(i));
				linearLayout.setId(R.id.tag_five);
				ll_comment.addView(linearLayout);
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup holderParent) {

		// Equals the item's dataType, because getItemViewType returns it directly.
		itemViewType = getItemViewType(position);

		// A recycled row replaces this new holder with the one stored in its tag.
		holder = new ViewHolder();
		// 绑定Item视图holder
		if (convertView == null) {
			// The cases match dataType values 0, 1 and 2, the three types declared by
			// getViewTypeCount. Each layout gets only the holder fields it uses, and the rest stay
			// null.
			switch (itemViewType) {
			case 0:
				convertView = View.inflate(holderParent.getContext(),
						R.layout.fragment_homework_detail_threeitem2, null);
				bindSenderInfoHolder(convertView);
				bindBottomHolder(convertView);
				initItemView(convertView);
				break;
			case 1:
				convertView = View.inflate(holderParent.getContext(),
						R.layout.fragment_homework_detail_threeitem1, null);
				bindSenderInfoHolder(convertView);
				bindStatusHolder(convertView);
				bindBottomHolder(convertView);
				initItemView(convertView);
				bindCommentHolder(convertView);
				break;
			case 2:
				convertView = View.inflate(holderParent.getContext(),
						R.layout.fragment_homework_detail_item6, null);
				bindSenderInfoHolder(convertView);
				holder.view_media = convertView
						.findViewById(R.id.homework_detail_item_view_media);
				holder.view_media.setOnClickListener(activity);
				holder.tv_shakeCount = (TextView) convertView
						.findViewById(R.id.homework_detail_item_tv_shakeCount);
				holder.tv_score_info = (TextView) convertView
						.findViewById(R.id.homework_detail_item_tv_score_info);
				holder.view_score = convertView
						.findViewById(R.id.homework_detail_item_view_score);
				holder.view_scoreArr = new View[] {
						convertView
								.findViewById(R.id.homework_detail_item_iv_score1),
						convertView
								.findViewById(R.id.homework_detail_item_iv_score2),
						convertView
								.findViewById(R.id.homework_detail_item_iv_score3),
						convertView
								.findViewById(R.id.homework_detail_item_iv_score4),
						convertView
								.findViewById(R.id.homework_detail_item_iv_score5) };
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// data must be assigned before the helpers below, since they all read it.
		data = list.get(position);

		// hlv is null for type-2 rows. The strip is hidden when the item has no attachments.
		if (null != holder.hlv) {
			if (data.homework.size() == 0) {
				holder.hlv.setVisibility(View.GONE);
			} else {
				holder.hlv.setVisibility(View.VISIBLE);
			}
		}
		switch (data.dataType) {
		case 0:
			setSenderInfos();
			invalidateBottom(position);
			bindMediaAdapter(position);
			break;
		case 1:
			invalidateHeader(position);
			setSenderInfos();
			invalidateBottom(position);
			bindMediaAdapter(position);
			holder.tv_comment.setTag(Integer.valueOf(position));
			appendCommentView2(holder.ll_comment);
			break;
		case 2:
			// The activity can read this position from the media view when it is clicked.
			holder.view_media.setTag(Integer.valueOf(position));
			setSenderInfos();
			setShakeCount();
			// Stars show only when scoreShowStatus is 1; otherwise the whole score view is hidden.
			if (scoreShowStatus == 1) {
				holder.view_score.setVisibility(View.VISIBLE);
				invalidateScore();
			} else {
				holder.view_score.setVisibility(View.GONE);
			}
			invalidateScoreInfo();
			break;
		}
		return convertView;
	}

	/**
	 * A score of 0 shows the ScoreText hint; any other score hides it. Type 0 and 1 rows reach
	 * this through invalidateBottom, type-2 rows directly.
	 */
	private void invalidateScoreInfo() {
		if (data.score == 0) {
			holder.tv_score_info.setVisibility(View.VISIBLE);
			holder.tv_score_info.setText(ScoreText);
		} else {
			holder.tv_score_info.setVisibility(View.GONE);
		}

	}

	/**
	 * Must stay 3, because getItemViewType returns dataType as is, and the list view expects every
	 * type to lie between 0 and this count minus one.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return list.get(position).dataType;
	}

	/**
	 * Inner (non-static) adapter for one row's media strip, so it can use mediaSize and the outer
	 * class's display helpers. Like the outer adapter, it keeps the cell being bound in its holder
	 * and data fields.
	 */
	class MediaAdapter extends CYBaseAdapter<HomeworkMedia> {
		private MediaHolder holder;
		private HomeworkMedia data;
		private ViewGroup.LayoutParams layoutParams;
		private View.OnClickListener onclickListener;
		/**
		 * Set by the outer bindMediaAdapter before each updateData call.
		 */
		private boolean deletable;

		public MediaAdapter(List<HomeworkMedia> list,
				View.OnClickListener onclickListener) {
			this.list = list;
			this.onclickListener = onclickListener;
		}

		/**
		 * Swaps in the row's media list and redraws the strip; the constructor's list may be null
		 * until this is called.
		 */
		public void updateData(List<HomeworkMedia> list) {
			this.list = list;
			notifyDataSetChanged();
		}

		/**
		 * Size is set only when a cell is inflated. Delete visibility and the delete tags are set
		 * on every bind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new MediaHolder();

				convertView = View.inflate(parent.getContext(),
						R.layout.fragment_homework_detail_childitem, null);
				bindMediaView(holder, convertView);

				// The media container, image and voice container are all made mediaSize square, so
				// images, video thumbnails and voice clips take the same cell size.
				layoutParams = holder.view_media.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.width = mediaSize;
					layoutParams.height = mediaSize;
				}
				layoutParams = holder.iv_img.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.width = mediaSize;
					layoutParams.height = mediaSize;
				}
				layoutParams = holder.view_voice.getLayoutParams();
				if (layoutParams != null) {
					layoutParams.width = mediaSize;
					layoutParams.height = mediaSize;
				}
				// The listener is attached once per inflated cell; it learns which cell was tapped
				// from the tags that are reset on every bind below.
				holder.iv_img_delete.setOnClickListener(onclickListener);
				convertView.setTag(holder);
			} else {
				holder = (MediaHolder) convertView.getTag();
			}
			// Deletion is only offered on homework items that are not yet scored
			if (deletable) {
				holder.iv_img_delete.setVisibility(View.VISIBLE);
			} else {
				holder.iv_img_delete.setVisibility(View.GONE);
			}
			// The strip itself is stored with the cell position; the strip's own tag holds the row
			// position from bindMediaAdapter, so a handler can find both the row and the media
			// item.
			holder.iv_img_delete.setTag(R.id.homework_parent, parent);
			holder.iv_img_delete.setTag(R.id.homework_position,
					Integer.valueOf(position));
			data = list.get(position);
			dispalyMedia(holder, data, position);
			return convertView;
		}

	}

	/**
	 * Voice cells carry their position and holder in two tags. Other cells clear both, so a
	 * recycled cell keeps no voice tag from an earlier bind.
	 */
	private void initVoiceTag(MediaHolder holder, boolean isVoice, int position) {
		if (isVoice) {
			holder.view_voice.setTag(R.id.tag_first, Integer.valueOf(position));
			holder.view_voice.setTag(R.id.tag_second, holder);
		} else {
			holder.view_voice.setTag(R.id.tag_first, null);
			holder.view_voice.setTag(R.id.tag_second, null);
		}
	}

	/**
	 * Picks one display per item in this order: an image, else a video (only when both move and
	 * move_img are present), else a voice clip (only when music is present and timecount is
	 * positive), else nothing. Each non-video branch clears the video download status so a
	 * recycled cell shows no progress left from a video.
	 */
	private void dispalyMedia(MediaHolder holder, HomeworkMedia data,
			int position) {
		if (!TextUtils.isEmpty(data.img)) {
			mVideoHelper.clearDownloadStatus(holder);
			initVoiceTag(holder, false, position);
			holder.view_voice.setVisibility(View.GONE);
			holder.tv_downloadstatus.setVisibility(View.GONE);
			holder.pb_downloadprogress.setVisibility(View.GONE);
			holder.iv_videotag.setVisibility(View.GONE);
			holder.view_media.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey_thumb(data.img, "!300"),
					holder.iv_img);
		} else if (!TextUtils.isEmpty(data.move)
				&& !TextUtils.isEmpty(data.move_img)) {
			initVoiceTag(holder, false, position);
			holder.view_voice.setVisibility(View.GONE);
			holder.tv_downloadstatus.setVisibility(View.VISIBLE);
			holder.pb_downloadprogress.setVisibility(View.VISIBLE);
			holder.iv_videotag.setVisibility(View.VISIBLE);
			holder.view_media.setVisibility(View.VISIBLE);
			mVideoHelper.updateDownloadStatus(data.move, holder);
			ImageLoader.getInstance().displayImage(
					StringUtils.makeToUpyunKey(data.move_img), holder.iv_img);

		} else if (!TextUtils.isEmpty(data.music) && data.timecount > 0) {
			mVideoHelper.clearDownloadStatus(holder);
			initVoiceTag(holder, true, position);
			holder.view_media.setVisibility(View.GONE);
			holder.view_voice.setVisibility(View.VISIBLE);
			mAudioHelper.bindHolder(data.music, data.timecount, holder);
		} else {
			mVideoHelper.clearDownloadStatus(holder);
			initVoiceTag(holder, false, position);
			holder.view_media.setVisibility(View.GONE);
			holder.view_voice.setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up every media view of a newly inflated cell; the delete button starts hidden until
	 * getView applies deletable.
	 */
	private void bindMediaView(MediaHolder holder, View view) {
		holder.view_media = view
				.findViewById(R.id.homework_detail_item_view_media);
		holder.iv_img = (ImageView) view
				.findViewById(R.id.homework_detail_item_iv_img);
		holder.view_voice = (View) view
				.findViewById(R.id.homework_detail_item_ll_voice);
		holder.tv_audio_time = (TextView) view
				.findViewById(R.id.homework_detail_item_tv_musictime);
		holder.pb_audio = (ProgressBar) view
				.findViewById(R.id.homework_detail_item_pb_progress);
		holder.iv_audio = (ImageView) view
				.findViewById(R.id.homework_detail_item_iv_voice);
		holder.tv_downloadstatus = (TextView) view
				.findViewById(R.id.babynews_item_tv_downloadstatus);
		holder.pb_downloadprogress = (ProgressBar) view
				.findViewById(R.id.babynews_item_pb_downloadprogress);
		holder.iv_videotag = (ImageView) view
				.findViewById(R.id.babynews_item_iv_video);
		holder.iv_img_delete = (ImageView) view
				.findViewById(R.id.homework_detail_item_view_media_delete);
		holder.iv_img_delete.setVisibility(View.GONE);
	}

	/**
	 * Extends AudioViewHolder so the same holder can be passed to AudioPlayer.bindHolder and to
	 * the VideoPlayer download-status calls.
	 */
	static class MediaHolder extends AudioViewHolder {
		public View view_media;
		public ImageView iv_img;

		public ImageView iv_videotag;
		public ImageView iv_img_delete;
		public View view_image;
	}

	/**
	 * A single holder type serves all three row layouts. Fields that a layout does not use stay
	 * null, so each helper must be called only for the row types whose bind helpers fill its
	 * fields.
	 */
	static class ViewHolder extends MediaHolder {
		public View itemView;
		public ImageView iv_avatar_baby;
		public ImageView iv_avatar_parent;
		public TextView tv_name;
		public TextView tv_date;
		public View view_praise;
		public ImageView iv_praise;
		public LinearLayout ll_praise;
		public TextView tv_praise_count;
		public LinearLayout ll_remark;
		public TextView tv_remark;
		public LinearLayout ll_comment;
		public TextView tv_score;
		public HorizontalListView hlv;
		public MediaAdapter mediaAdapter;
		public TextView tv_praise;
		public TextView tv_score_info;
		public View view_score;
		public View[] view_scoreArr;
		public View view_status;
		public ImageView iv_opened;
		public ImageView iv_closed;
		public TextView tv_badge;
		public TextView tv_comment;
		public TextView tv_shakeCount;
		public EmojiTextView homework_text;
	}

	/**
	 * Scratch field used by initItemView to resize the strip; MediaAdapter has its own field of
	 * the same name for its cells.
	 */
	private ViewGroup.LayoutParams layoutParams;
}
