/*
 * Binds a list of homework rows, where each item's dataType picks both the layout to inflate and
 * the parts to fill: sender header, open/closed status, praise and score footer, comment list, and
 * an image, video or voice attachment. getView inflates a layout once per recycled view and fills
 * a ViewHolder. It then loads the row into the shared fields holder and data, which the private
 * helpers read, so those helpers only work after getView has set both. Comments come from a
 * separate list and are added to a LinearLayout as instructed by the flags setCommentChange and
 * setCommentAdd. Clicks and long clicks go to the activity, with positions and holders stored in
 * view tags.
 */
package cc.kind.child.business.homework;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.HomeworkDetailActivity;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.ui.emoji.EmojiTextView;

import java.util.Date;
import java.util.List;

/**
 * Per-row state (holder, data, itemViewType, layoutParams, date) is kept in fields and overwritten
 * on every getView call instead of in locals, so each bind fully replaces the previous row's
 * values.
 */
public class HomeworkDetailAdapter extends CYBaseAdapter<Homework> {
    /**
     * 图片的宽度
     */
    private int imageWidth;
    /**
     * 图片的高度
     */
    private int imageHeight;

    /**
     * Scratch reference used only while sizing the image and media views of a newly inflated row.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Holder of the row being bound right now; reassigned at the start of every getView, before
     * any helper reads it.
     */
    private ViewHolder holder;
    /**
     * 当前Item的消息
     */
    private Homework data;
    /**
     * Copied from getItemViewType, which returns the item's dataType, so it matches the dataType
     * switch further down.
     */
    private int itemViewType;
    /**
     * When set, the next comment bind clears the comment container and rebuilds it from index 0.
     */
    private boolean considerInvalidateComment;
    /**
     * Starts true so the first comment row bound builds every comment: its container has no
     * children, so appending starts at index 0.
     */
    private boolean considerAddComment = true;
    /**
     * Both avatar option fields come from the same getAvatarOptions call.
     */
    private DisplayImageOptions mAvatarOptionsForParent = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
    private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
    private HomeworkDetailActivity activity;
    /**
     * Created on the first sender bind and then reused through setTime, so no new Date is
     * allocated per row.
     */
    private Date date;
    /**
     * 音频辅助类
     */
    private AudioPlayer mAudioHelper;
    /**
     * 视频辅助类
     */
    private VideoPlayer mVideoHelper;
    /**
     * Shared by every comment-bearing row, so all of them draw the same comments.
     */
    private List<HomeworkComment> comments;
    /**
     * Format strings are read once in the constructor, so binding a row does no resource lookups.
     */
    private final String shakeCountFormatter1;
    private final String shakeCountFormatter2;
    private final String praiseFormatter;
    private final String senderNameFormatter1;
    private final String senderNameFormatter2;
	/**
	 * Relation labels, each already ending in a full-width colon so it can stand directly before
	 * the comment text.
	 */
	private final String relationOther;
	private final String relationFather;
	private final String relationMother;
	private final String relationYeye;
	private final String relationNainai;
	private final String relationWaipo;
	private final String relationWaigong;
	private final String me;
    /**
     * 根据当前登录者的id来判断是不是评论者
     */
    private String parentId;

    /**
     * Takes the media helpers and comment list from the caller and keeps the same references, so
     * later changes the caller makes to the comment list reach the next comment bind.
     */
    public HomeworkDetailAdapter(HomeworkDetailActivity context, List<Homework> list, int itemImgWidth,
                                 int itemImgHeight, AudioPlayer mAudioHelper, VideoPlayer mVideoHelper,
                                 List<HomeworkComment> comments) {
        activity = context;
        this.list = list;
        imageWidth = itemImgWidth;
        imageHeight = itemImgHeight;
        this.mAudioHelper = mAudioHelper;
        this.mVideoHelper = mVideoHelper;
        this.comments = comments;

        shakeCountFormatter1 = context.getString(R.string.c_homework_ui_4);
        shakeCountFormatter2 = context.getString(R.string.c_homework_ui_5);
        praiseFormatter = context.getString(R.string.c_homework_ui_7);
        senderNameFormatter1 = context.getString(R.string.c_homework_ui_9);
        senderNameFormatter2 = context.getString(R.string.c_homework_ui_10);
        
		// "%s：" adds the full-width colon after each resource string, e.g. a label X becomes "X：".
		relationOther = String.format("%s：",context.getString(R.string.c_general_ui_46));
        relationFather = String.format("%s：",context.getString(R.string.c_general_ui_47));
        relationMother = String.format("%s：",context.getString(R.string.c_general_ui_48));
        relationYeye = String.format("%s：",context.getString(R.string.c_general_ui_49));
        relationNainai = String.format("%s：",context.getString(R.string.c_general_ui_50));
        relationWaipo = String.format("%s：",context.getString(R.string.c_general_ui_51));
        relationWaigong = String.format("%s：",context.getString(R.string.c_general_ui_52));
        me = String.format("%s：",context.getString(R.string.c_general_ui_116));

        LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        if (null != loginInfo) {
        	parentId = loginInfo.getParent_id();
        }
    }
    
    /**
     * Maps a relation code to its label: 1 through 6 each have their own label, and any other
     * value (0, negative, 7 and up) falls back to relationOther. Example: impact 4 gives
     * relationNainai, impact 9 gives relationOther.
     */
    private String getRelation(int impact) {
    	String description;
    	switch(impact) {
    	case 1 /* 爸爸 */: {
    		description = relationFather;
    		break;
    	}
    	case 2 /* 妈妈 */: {
    		description = relationMother;
    		break;
    	}
    	case 3: {
    		description = relationYeye;
    		break;
    	}
    	case 4: {
    		description = relationNainai;
    		break;
    	}
    	case 5: {
    		description = relationWaipo;
    		break;
    	}
    	case 6: {
    		description = relationWaigong;
    		break;
    	}
    	default: {
    		description = relationOther;
    		break;
    	}
    	}
    	return description;
    }


    /**
     * Passing true makes the next comment bind rebuild the whole list; add mode is switched off so
     * the rebuild branch runs. Passing false clears both flags, so the next comment bind leaves
     * the container as it is.
     */
    public void setCommentChange(boolean change) {
        considerInvalidateComment = change;
        considerAddComment = false;
    }

    /**
     * Passing true makes the next comment bind append only comments beyond the rows already shown.
     * If both flags are true, append wins.
     */
    public void setCommentAdd(boolean add) {
        considerAddComment = add;
    }

    /**
     * Does nothing unless a flag is set, and clears both flags before the loop, so only the first
     * comment row bound after a flag change is updated. In append mode it starts at the current
     * child count: with 3 rows shown and 5 comments, it builds rows for indices 3 and 4. If the
     * list shrank, nothing is added or removed.
     */
    private void appendCommentView(final LinearLayout ll_comment) {
        if (considerInvalidateComment || considerAddComment) {
            // A 3dp top and bottom padding, converted to pixels for this display.
            int spacing = DisplayUtils.dip2px(activity, 3F);
            int commentCount = comments.size();
            int fromIndex;
            if (considerAddComment) {
                fromIndex = ll_comment.getChildCount();
            } else {
                fromIndex = 0;
                ll_comment.removeAllViews();
            }
            considerAddComment = considerInvalidateComment = false;
            for (int i = fromIndex; i < commentCount; i++) {
                HomeworkComment comment = comments.get(i);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setBackgroundResource(R.drawable.selector_bkg_item);
                layout.setPadding(0, spacing, 0, spacing);
                // Every comment row shares id R.id.tag_five and stores its comment index as its
                // tag; the long-click listener gets this row view.
                layout.setTag(i);
                layout.setId(R.id.tag_five);
                layout.setOnLongClickListener(activity);

                EmojiTextView tvComment = new EmojiTextView(activity);
                tvComment.setGravity(Gravity.CENTER);
                tvComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvComment.setTextColor(activity.getResources().getColor(R.color.s1_color_baby_news_item_bottom));
                tvComment.setText(comment.info);
                TextView tvName = new TextView(activity);
                tvName.setGravity(Gravity.CENTER);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvName.setTextColor(activity.getResources().getColor(R.color.s1_color_baby_news_item_bottom));
                // Parent comments show "me" when from_id matches the logged-in parentId, and
                // otherwise the relation label for from_impact. Every other type shows from_id as
                // it is.
                if ("parent".equals(comment.type)) {
                	if (null != parentId && parentId.equals(comment.from_id)) {
                		tvName.setText(me);
                	} else {
                		tvName.setText(getRelation(comment.from_impact));
                	}
                } else {
                    tvName.setText(comment.from_id);
                }
                layout.addView(tvName);
                layout.addView(tvComment);
                ll_comment.addView(layout);
            }
        }
    }
    
    /**
     * Finds the praise, remark and five score views. The praise view reports clicks to the
     * activity, and the score views go into a fixed array of length 5 that invalidateBottom walks.
     */
    private void bindBottomHolder(View parent) {
        holder.view_praise = parent.findViewById(R.id.homework_detail_item_view_praise);
        holder.iv_praise = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_praise);
        holder.tv_praise = (TextView) parent.findViewById(R.id.homework_detail_item_tv_praise);
        holder.view_praise.setOnClickListener(activity);
        holder.tv_remark = (TextView) parent.findViewById(R.id.homework_detail_item_tv_remark);
        holder.view_scoreArr = new View[5];
        holder.view_scoreArr[0] = parent.findViewById(R.id.homework_detail_item_iv_score1);
        holder.view_scoreArr[1] = parent.findViewById(R.id.homework_detail_item_iv_score2);
        holder.view_scoreArr[2] = parent.findViewById(R.id.homework_detail_item_iv_score3);
        holder.view_scoreArr[3] = parent.findViewById(R.id.homework_detail_item_iv_score4);
        holder.view_scoreArr[4] = parent.findViewById(R.id.homework_detail_item_iv_score5);
    }

    /**
     * Status area views; the status container reports clicks to the activity.
     */
    private void bindStatusHolder(View parent) {
        holder.view_status = parent.findViewById(R.id.homework_detail_item_rl_status);
        holder.view_status.setOnClickListener(activity);
        holder.iv_opened = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_opened);
        holder.iv_closed = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_closed);
        holder.tv_badge = (TextView) parent.findViewById(R.id.homework_detail_item_tv_badge);
    }

    private void bindSenderInfoHolder(View parent) {
        holder.iv_avatar_baby = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_avatar);
        holder.iv_avatar_parent = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_avatar_parent);
        holder.tv_name = (TextView) parent.findViewById(R.id.baby_news_item_tv_name);
        holder.tv_date = (TextView) parent.findViewById(R.id.baby_news_item_tv_date);
    }

    /**
     * Comment container plus the comment button, whose clicks go to the activity.
     */
    private void bindCommentHolder(View parent) {
        holder.ll_comment = (LinearLayout) parent
                .findViewById(R.id.homework_detail_item_ll_comment);
        holder.tv_comment = (TextView)parent.findViewById(R.id.homework_detail_item_tv_comment);
        holder.tv_comment.setOnClickListener(activity);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ListView requires this value to be in 0 to getViewTypeCount() - 1, so dataType must stay
        // within 0..6.
        itemViewType = getItemViewType(position);
        // A new holder is only built for a new view. Type 0 binds only the shared image and voice
        // views below, and types outside 0..6 inflate nothing.
        if (null == convertView) {
            holder = new ViewHolder();
            switch(itemViewType) {
            case 0: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item2, null);
                break;
            }
            case 1: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item3, null);
                bindSenderInfoHolder(convertView);
                bindStatusHolder(convertView);
                break;
            }
            case 2: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item4, null);
                bindCommentHolder(convertView);
                bindBottomHolder(convertView);
                break;
            }
            case 3: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item5, null);
                bindBottomHolder(convertView);
                break;
            }
            case 4: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item7, null);
                bindSenderInfoHolder(convertView);
                bindStatusHolder(convertView);
                bindBottomHolder(convertView);
                bindCommentHolder(convertView);
                break;
            }
            case 5: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item, null);
                bindSenderInfoHolder(convertView);
                bindStatusHolder(convertView);
                bindBottomHolder(convertView);
                break;
            }
            case 6: {
                convertView = View.inflate(parent.getContext(), R.layout.fragment_homework_detail_item6, null);
                bindSenderInfoHolder(convertView);
                holder.view_media = convertView.findViewById(R.id.homework_detail_item_view_media);
                holder.view_media.setOnClickListener(activity);
                //摇一摇的
                holder.tv_shakeCount = (TextView) convertView.findViewById(R.id.homework_detail_item_tv_shakeCount);
                break;
            }
            default: break;
            }
            // Every type except 6 binds the image, media, voice and video-status views and resizes
            // the image and media views to the size given to the constructor. Type 6 only has
            // view_media and the shake count.
            if (itemViewType != 6) {
                holder.view_image = convertView.findViewById(R.id.homework_detail_item_fl_img);
                holder.iv_img = (ImageView) convertView.findViewById(R.id.homework_detail_item_iv_img);
                // Changes the existing layout params object in place, before the view is first
                // laid out.
                layoutParams = holder.iv_img.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = imageWidth;
                    layoutParams.height = imageHeight;
                }
                holder.view_image.setOnClickListener(activity);

                holder.view_media = convertView.findViewById(R.id.homework_detail_item_view_media);
                layoutParams = holder.view_media.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.width = imageWidth;
                    layoutParams.height = imageHeight;
                }
                holder.view_voice = convertView.findViewById(R.id.homework_detail_item_ll_voice);
                holder.tv_audio_time = (TextView) convertView.findViewById(R.id.homework_detail_item_tv_musictime);
				holder.pb_audio = (ProgressBar) convertView.findViewById(R.id.homework_detail_item_pb_progress);
                holder.iv_audio = (ImageView) convertView.findViewById(R.id.homework_detail_item_iv_voice);
                holder.view_voice.setOnClickListener(activity);
                holder.tv_downloadstatus = (TextView) convertView.findViewById(R.id.babynews_item_tv_downloadstatus);
                holder.pb_downloadprogress = (ProgressBar) convertView.findViewById(R.id.babynews_item_pb_downloadprogress);
                holder.iv_videotag = (ImageView) convertView.findViewById(R.id.babynews_item_iv_video);
            }
            // Keeps the holder in the view so a recycled view skips inflating and finding views.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sets the item that setSenderInfos, invalidateHeader, invalidateBottom and setShakeCount
        // read.
        data = list.get(position);
        // Each case only touches holder fields that the matching layout case bound, because
        // dataType equals the view type. For example, case 2 uses the comment and bottom views
        // that were bound for type 2.
        switch(data.dataType) {
        case 1: {
            invalidateHeader(position);
            setSenderInfos();
            break;
        }
        case 2: {
            invalidateBottom(position);
            // The comment button carries the row position for its click listener.
            holder.tv_comment.setTag(position);
            appendCommentView(holder.ll_comment);
            break;
        }
        case 3: {
            //只有底部, 没有头部和评论
            invalidateBottom(position);
            break;
        }
        case 4: {
            //同时设置有头部和评论
            invalidateHeader(position);
            setSenderInfos();
            invalidateBottom(position);
            holder.tv_comment.setTag(position);
            appendCommentView(holder.ll_comment);
            break;
        }
        case 5: {
            //设置有头部，无评论
            invalidateHeader(position);
            setSenderInfos();
            invalidateBottom(position);
            break;
        }
        case 6: {
            //设置有头部，无评论,有视频
            holder.view_media.setTag(position);
            setSenderInfos();
            //摇一摇的
            setShakeCount();
            break;
        }
        default: break;
        }
        //摇一摇显示的数据有点特殊, 跟其他的类型不同
        if (data.dataType != 6) {
            dispalyMedia(data, position);
        }
        return convertView;
    }

    /**
     * Own posts show formatter1 with the title. Other posts show formatter2 with the title and
     * relation label, and also load the parent avatar. inputtime is treated as seconds:
     * 1,500,000,000 becomes 1,500,000,000,000 ms. The 1000L makes the multiplication run in long
     * so it cannot overflow as an int product.
     */
    private void setSenderInfos() {
        if (data.isSelfSend) {
            holder.tv_name.setText(String.format(senderNameFormatter1, data.title));
        } else {
            holder.tv_name.setText(String.format(senderNameFormatter2, data.title, getRelation(data.impact)));
            loadParentAvatar();
        }
        loadBabyAvatar();
        if (date == null) {
            date = new Date(data.inputtime * 1000L);
        } else {
            date.setTime(data.inputtime * 1000L);
        }
        holder.tv_date.setText(DateTimeUtil.friendly_time(date));
    }

    private void loadBabyAvatar() {
        if (!StringUtils.isEmpty(data.babyThumb)) {
            ImageLoader.getInstance().displayImage(StringUtils
                    .makeToUpyunKey_thumb(data.babyThumb, "!t150"), holder.iv_avatar_baby, mAvatarOptionsForBaby);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby,
                    holder.iv_avatar_baby, mAvatarOptionsForBaby);
        }
    }

    private void loadParentAvatar() {
        // Same as the baby avatar, using parent_thumb and a default female avatar.
        if (!StringUtils.isEmpty(data.parent_thumb)) {
            ImageLoader.getInstance().displayImage(StringUtils
                    .makeToUpyunKey_thumb(data.parent_thumb,"!t150"), holder.iv_avatar_parent, mAvatarOptionsForParent);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_female,
                    holder.iv_avatar_parent, mAvatarOptionsForParent);
        }
    }

    private void setShakeCount() {
        // A positive count fills formatter1, e.g. 3 gives the formatted "3" text; zero or negative
        // shows the fixed formatter2 text.
        if (data.shakeCount > 0) {
            holder.tv_shakeCount.setText(String.format(shakeCountFormatter1, data.shakeCount));
        } else {
            holder.tv_shakeCount.setText(shakeCountFormatter2);
        }
    }

    /**
     * A positive flowersum shows the number and the bkg_zan2 icon; otherwise it shows the
     * praiseFormatter text and bkg_zan1. Score star i is visible only while i < score: a score of
     * 3 shows stars 0 to 2 and hides 3 and 4, and a score of 0 or less hides all five.
     */
    private void invalidateBottom(int position) {
        holder.view_praise.setTag(position);
        if (data.flowersum > 0) {
            holder.tv_praise.setText(Integer.toString(data.flowersum));
            holder.iv_praise.setImageResource(R.drawable.bkg_zan2);
        } else {
            holder.tv_praise.setText(praiseFormatter);
            holder.iv_praise.setImageResource(R.drawable.bkg_zan1);
        }
        holder.tv_remark.setText(data.remark);
        if(holder.view_scoreArr != null) {
            int len = holder.view_scoreArr.length;
            for (int i = 0; i < len; i++) {
                if (i < data.score) {
                    holder.view_scoreArr[i].setVisibility(View.VISIBLE);
                } else {
                    holder.view_scoreArr[i].setVisibility(View.GONE);
                }
            }
        }
    }

	/**
	 * Works on views found under the given parent, not on the holder. If any of the three views is
	 * missing, it changes nothing and returns false. With allowpar 1 only the opened icon shows;
	 * otherwise both icons show, the badge follows remindsum > 0, and parent itself is made
	 * visible.
	 */
	public boolean invalidatePermission(Homework tag, View parent) {
		boolean status;
        final ImageView iv_opened = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_opened);
        final ImageView iv_closed = (ImageView) parent.findViewById(R.id.homework_detail_item_iv_closed);
        final TextView tv_badge = (TextView) parent.findViewById(R.id.homework_detail_item_tv_badge);
        if (iv_opened != null && iv_closed != null && tv_badge != null) {
            if (1 == tag.allowpar) {
                iv_closed.setVisibility(View.GONE);
                tv_badge.setVisibility(View.GONE);
                iv_opened.setVisibility(View.VISIBLE);
            } else {
                if (tag.remindsum > 0) {
                    tv_badge.setVisibility(View.VISIBLE);
                } else {
                    tv_badge.setVisibility(View.GONE);
                }
                iv_opened.setVisibility(View.VISIBLE);
                iv_closed.setVisibility(View.VISIBLE);
                parent.setVisibility(View.VISIBLE);
            }
			status = true;
		} else {
			status = false;
		}
		return status;
	}

    /**
     * Own posts hide the parent avatar and show the status area: allowpar 1 shows only the opened
     * icon, and anything else shows both icons plus a badge when remindsum > 0. Other people's
     * posts hide the status area and show the parent avatar.
     */
    private void invalidateHeader(int position) {
        holder.view_status.setTag(position);
        if (data.isSelfSend) {
            holder.iv_avatar_parent.setVisibility(View.GONE);
            if (1 == data.allowpar) {
                holder.iv_closed.setVisibility(View.GONE);
                holder.tv_badge.setVisibility(View.GONE);
                holder.iv_opened.setVisibility(View.VISIBLE);
                holder.view_status.setVisibility(View.VISIBLE);
            } else {
                if (data.remindsum > 0) {
                    holder.tv_badge.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_badge.setVisibility(View.GONE);
                }
                holder.iv_opened.setVisibility(View.VISIBLE);
                holder.iv_closed.setVisibility(View.VISIBLE);
                holder.view_status.setVisibility(View.VISIBLE);
            }
        } else {
            holder.view_status.setVisibility(View.GONE);
            holder.iv_avatar_parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks one attachment in order of priority: image, then video (needs both move and move_img),
     * then voice (needs music and timecount > 0), then nothing. Views are recycled, so each branch
     * resets the views the other branches may have shown.
     */
    private void dispalyMedia(Homework data, int position) {
        // The image container carries the position and holder under separate keys, to be read when
        // it is clicked.
        holder.view_image.setTag(R.id.tag_first, position);
        holder.view_image.setTag(R.id.tag_second, holder);
        // 1.如果图片不为空则显示图片
        if (!TextUtils.isEmpty(data.img)) {
            // Download status is cleared in every branch except video, so a recycled row does not
            // keep another video's progress.
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(false, position);
            holder.view_voice.setVisibility(View.GONE);
            holder.tv_downloadstatus.setVisibility(View.GONE);
            holder.pb_downloadprogress.setVisibility(View.GONE);
            holder.iv_videotag.setVisibility(View.GONE);
            holder.view_media.setVisibility(View.VISIBLE);
            // 加载照片
            ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(data.img, "!300"),
                    holder.iv_img);
        }
        // 2.图片为空, 如果视频的地址不为空且视频缩略图不为空则，显示视频
        else if (!TextUtils.isEmpty(data.move) && !TextUtils.isEmpty(data.move_img)) {
            initVoiceTag(false, position);
            holder.view_voice.setVisibility(View.GONE);
            holder.tv_downloadstatus.setVisibility(View.VISIBLE);
            holder.pb_downloadprogress.setVisibility(View.VISIBLE);
            holder.iv_videotag.setVisibility(View.VISIBLE);
            holder.view_media.setVisibility(View.VISIBLE);
            // Fills the download status and progress views for this video URL.
            mVideoHelper.updateDownloadStatus(data.move, holder);
            // 加载照片
            ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey(data.move_img),
                    holder.iv_img);
        }
        // 3.不是图片也不是视频,则判断是否有音频信息,有则显示
        else if (!TextUtils.isEmpty(data.music) && data.timecount > 0) {
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(true, position);
            holder.view_media.setVisibility(View.GONE);
            holder.view_voice.setVisibility(View.VISIBLE);
            // The audio helper gets the URL, duration and holder to fill the voice views.
            mAudioHelper.bindHolder(data.music, data.timecount, holder);
        }
        // 4. 什么都没有, 全部隐藏
        else {
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(false, position);
            holder.view_media.setVisibility(View.GONE);
            holder.view_voice.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化语音布局的tag, 不显示语音时清空
     */
    private void initVoiceTag(boolean isShowVoiceView, int position) {
        // Clearing both keys stops a recycled voice view from keeping an earlier row's position
        // and holder.
        if (isShowVoiceView) {
            holder.view_voice.setTag(R.id.tag_first, position);
            holder.view_voice.setTag(R.id.tag_second, holder);
        } else {
            holder.view_voice.setTag(R.id.tag_first, null);
            holder.view_voice.setTag(R.id.tag_second, null);
        }
    }

    @Override
    public int getViewTypeCount() {
        // One view type per dataType value 0 through 6, matching the cases in getView.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own dataType, with no mapping in between.
        return list.get(position).dataType;
    }

    /**
     * Extends AudioViewHolder so the same object can be passed to the audio and video helpers.
     * Fields for parts a layout type does not bind stay null, e.g. view_scoreArr for types 1 and
     * 6.
     */
    private static class ViewHolder extends AudioViewHolder {

        public ImageView iv_img, iv_avatar_baby, iv_avatar_parent, iv_opened, iv_closed, iv_videotag, iv_praise;
        /**
         * 内容图片布局,
         */
        public View view_image;
        /**
         * 媒体布局, 图片或视频
         */
        public View view_media;
        /**
         * 发送者姓名, 日期, 计数
         */
        public TextView tv_name, tv_date, tv_shakeCount, tv_badge, tv_comment, tv_praise, tv_remark;
        public LinearLayout ll_comment;
        /**
         * 状态布局
         */
        public View view_status;
        /**
         * 点赞布局
         */
        public View view_praise;
        /**
         * 星星得分布局
         */
        public View[] view_scoreArr;
    }
}
