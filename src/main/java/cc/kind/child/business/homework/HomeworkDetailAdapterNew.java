/*
 * Renders the rows of a homework detail list: each row shows sender avatar, name and time, an
 * open/closed status area (type-1 rows only), a praise count, the teacher's remark, a star score
 * and a horizontal pager of media pages. getView inflates a layout chosen by the item's dataType
 * and fills the shared `holder` field. It then stores the item in the shared `data` field and runs
 * invalidateHeader, setSenderInfos, invalidateBottom and bindMediaPagerAdapter, which all read
 * those two fields. Click listeners all point at the activity, which finds the row or page through
 * view tags holding the position and holder. Each row owns a MediaPagerAdapter that reuses up to
 * four page views. dispalyMedia shows each media entry as an image, a video or an audio clip,
 * handing video download status and audio playback to the shared players.
 */
package cc.kind.child.business.homework;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.HomeworkDetailActivityNew;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class HomeworkDetailAdapterNew extends CYBaseAdapter<HomeworkNew> {

    /**
     * Holder of the row being bound; set in getView before any helper runs, so helpers are only
     * valid inside one getView call.
     */
    private ViewHolder holder;
    private int itemViewType;
    private HomeworkDetailActivityNew activity; 
    /**
     * Layout params of the most recently inflated row's pager; only used to force its height to
     * imageHeight.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Pixel size applied to each row pager's height and to each media page's image and media
     * views.
     */
    private int imageWidth, imageHeight;
    /**
     * Item of the row currently being bound; assigned in getView after the holder is ready and
     * read by all row helpers.
     */
    private HomeworkNew data;
    private boolean considerAddComment = true;
    private boolean considerInvalidateComment;
    private List<HomeworkComment> comments;
    private AudioPlayer mAudioHelper;
    private VideoPlayer mVideoHelper;

    // 系统默认家长头像（默认妈妈）和宝贝默认的头像
    private DisplayImageOptions mAvatarOptionsForParent = ComponentHolder
            .getComponent().getImageOptions().getAvatarOptions();
    /**
     * Both avatar option sets come from the same getAvatarOptions call; the per-role default
     * images are passed explicitly when loading.
     */
    private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder.getComponent()
            .getImageOptions().getAvatarOptions();

    private final String shakeCountFormatter1, shakeCountFormatter2,
            praiseFormatter;
    private final String senderNameFormatter1, senderNameFormatter2;
    /**
     * Relation labels, each a localized string followed by a full-width colon, chosen by
     * getRelation from a numeric code.
     */
    private final String relationOther, relationFather, relationMother,
            relationYeye, relationNainai, relationWaipo, relationWaigong, me;
    private String parentId;

    /**
     * All label strings are resolved once here rather than per row; the list, the players and the
     * comment list are kept by reference.
     */
    public HomeworkDetailAdapterNew(HomeworkDetailActivityNew context,
            List<HomeworkNew> homeworks, int imageWidth, int imageHeight,
            AudioPlayer h, VideoPlayer v, List<HomeworkComment> comments) {
        this.activity = context;
        this.list = homeworks;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        mAudioHelper = h;
        mVideoHelper = v;
        this.comments = comments;

        shakeCountFormatter1 = context.getString(R.string.c_homework_ui_4);
        shakeCountFormatter2 = context.getString(R.string.c_homework_ui_5);
        praiseFormatter = context.getString(R.string.c_homework_ui_7);
        senderNameFormatter1 = context.getString(R.string.c_homework_ui_9);
        senderNameFormatter2 = context.getString(R.string.c_homework_ui_10);

        // For example, a label "X" becomes "X：", ready to prefix a sender name.
        relationOther = String.format("%s：",
                context.getString(R.string.c_general_ui_46));
        relationFather = String.format("%s：",
                context.getString(R.string.c_general_ui_47));
        relationMother = String.format("%s：",
                context.getString(R.string.c_general_ui_48));
        relationYeye = String.format("%s：",
                context.getString(R.string.c_general_ui_49));
        relationNainai = String.format("%s：",
                context.getString(R.string.c_general_ui_50));
        relationWaipo = String.format("%s：",
                context.getString(R.string.c_general_ui_51));
        relationWaigong = String.format("%s：",
                context.getString(R.string.c_general_ui_52));
        me = String.format("%s：", context.getString(R.string.c_general_ui_116));

        // parentId stays null when no login info is available.
        LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        if (null != loginInfo)
            parentId = loginInfo.getParent_id();
    }

    /**
     * Requesting a comment change also turns the add flag off; it stays off until
     * setCommentAdd(true) is called.
     */
    public void setCommentChange(boolean b) {
        this.considerInvalidateComment = b;
        this.considerAddComment = false;
    }

    public void setCommentAdd(boolean b) {
        this.considerAddComment = b;
    }

    public boolean invalidatePermission(HomeworkNew newHomeworkEntity,
            View view2) {
        return false;
    }

    /**
     * Forces the row pager's height to imageHeight and gives the row its own page adapter. The
     * adapter starts with a null list, so it reports zero pages until bindMediaPagerAdapter
     * supplies one.
     */
    private void initItemView(View convertView) {
        holder.vp = (ViewPager) convertView
                .findViewById(R.id.homework_detail_item_vp);
        layoutParams = holder.vp.getLayoutParams();
        if (null != layoutParams)
            layoutParams.height = imageHeight;

        holder.mediaPagerAdapter = new MediaPagerAdapter(null);
    }

    /**
     * Looks up the avatar, name and date views that both row layouts contain, storing them in the
     * current holder.
     */
    private void bindSenderInfoHolder(View convertView) {
        holder.iv_avatar_baby = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_avatar); // 头像
        holder.iv_avatar_parent = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_avatar_parent); // 家长头像
        holder.tv_name = (TextView) convertView
                .findViewById(R.id.baby_news_item_tv_name); // 发布者名称

        holder.tv_date = (TextView) convertView
                .findViewById(R.id.baby_news_item_tv_date); // 新闻发布时间
    }

    /**
     * Used only for the type-1 layout; clicks on the status area go to the activity, which reads
     * the row position from the tag set in invalidateHeader.
     */
    private void bindStatusHolder(View convertView) {
        holder.view_status = convertView
                .findViewById(R.id.homework_detail_item_rl_status); // 作业开关的view
        holder.view_status.setOnClickListener(activity); // 作业开关的按钮监听

        holder.iv_opened = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_opened); // 开启状态
        holder.iv_closed = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_closed); // 关闭状态
        holder.tv_badge = (TextView) convertView
                .findViewById(R.id.homework_detail_item_tv_badge);// 等待老师开启提醒数（当前状态）
    }

    /**
     * The five star views are stored in order, so invalidateBottom can show the first `score` of
     * them.
     */
    private void bindBottomHolder(View convertView) {
        holder.view_praise = convertView
                .findViewById(R.id.homework_detail_item_view_praise);// 点赞的view
        holder.iv_praise = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_praise);// 点赞图标
        holder.tv_praise = (TextView) convertView
                .findViewById(R.id.homework_detail_item_tv_praise);// 点赞数量
        holder.view_praise.setOnClickListener(activity);// 点赞按钮监听

        holder.tv_remark = (TextView) convertView
                .findViewById(R.id.homework_detail_item_tv_remark); // 老师评语

        holder.view_scoreArr = new View[5];
        holder.view_scoreArr[0] = convertView
                .findViewById(R.id.homework_detail_item_iv_score1); // 评分的五颗星
        holder.view_scoreArr[1] = convertView
                .findViewById(R.id.homework_detail_item_iv_score2);
        holder.view_scoreArr[2] = convertView
                .findViewById(R.id.homework_detail_item_iv_score3);
        holder.view_scoreArr[3] = convertView
                .findViewById(R.id.homework_detail_item_iv_score4);
        holder.view_scoreArr[4] = convertView
                .findViewById(R.id.homework_detail_item_iv_score5);
    }

    /**
     * For type-1 rows, the status area is tagged with the position and the parent avatar is
     * hidden. If allowpar is 1, only the opened icon is shown; otherwise both icons are shown, and
     * the badge appears only when remindsum is above 0. view_status is touched only here, since
     * only the type-1 layout binds it. Other types show the parent avatar instead.
     */
    private void invalidateHeader(int position) {
        if (data.dataType == 1) {
            holder.view_status.setTag(Integer.valueOf(position));
            holder.iv_avatar_parent.setVisibility(View.GONE);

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
                holder.iv_opened.setVisibility(View.VISIBLE);
                holder.iv_closed.setVisibility(View.VISIBLE);
                holder.view_status.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_avatar_parent.setVisibility(View.VISIBLE);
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
     * Same pattern as loadBabyAvatar, for the parent avatar, falling back to the default female
     * image.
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
     * A single Date reused for every row; setSenderInfos resets it with setTime instead of
     * allocating one per row.
     */
    private Date date;

    /**
     * Type-1 rows format only the title; other rows add the relation label and load the parent
     * avatar. The baby avatar and the relative time are set for every row.
     */
    private void setSenderInfos() {
        if (data.dataType == 1) {
            holder.tv_name.setText(String.format(senderNameFormatter1,
                    data.title));
        } else {
            holder.tv_name.setText(String.format(senderNameFormatter2,
                    data.title, getRelation(data.impact)));
            loadParentAvatar();
        }

        loadBabyAvatar();

        if (date == null) {
            // inputtime is in seconds and the 1000L factor forces long milliseconds, e.g. 90
            // becomes 90000.
            date = new Date(data.inputtime * 1000L);
        } else {
            date.setTime(data.inputtime * 1000L);
        }

        holder.tv_date.setText(DateTimeUtil.friendly_time(date));
    }

    /**
     * A praise count above 0 shows the number with the bkg_zan2 icon; otherwise the placeholder
     * text and bkg_zan1 are shown. Stars: a score of 3 shows indices 0 to 2 and hides 3 and 4. A
     * score of 0 or less hides all five, and any score above 5 shows all five.
     */
    private void invalidateBottom(int position) {
        // 点赞数和评语
        holder.view_praise.setTag(Integer.valueOf(position));
        if (data.flowersum > 0) {
            holder.tv_praise.setText(Integer.toString(data.flowersum));
            holder.iv_praise.setImageResource(R.drawable.bkg_zan2);
        } else {
            holder.tv_praise.setText(praiseFormatter);
            holder.iv_praise.setImageResource(R.drawable.bkg_zan1);
        }
        holder.tv_remark.setText(data.remark);

        // 评分星级
        if (null != holder.view_scoreArr) {
            for (int i = 0, Len = holder.view_scoreArr.length; i < Len; i++) {
                if (i < data.score)
                    holder.view_scoreArr[i].setVisibility(View.VISIBLE);
                else
                    holder.view_scoreArr[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps relation codes 0 to 6 to their labels; any other code, including negatives, yields
     * relationOther. For example, 2 yields relationMother.
     */
    private String getRelation(int relation) {
        String s = relationOther;
        switch (relation) {
        case 0:
            s = relationOther;
            break;
        case 1:
            s = relationFather;
            break;
        case 2:
            s = relationMother;
            break;
        case 3:
            s = relationYeye;
            break;
        case 4:
            s = relationNainai;
            break;
        case 5:
            s = relationWaipo;
            break;
        case 6:
            s = relationWaigong;
            break;
        default:
            s = relationOther;
            break;
        }
        return s;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        itemViewType = getItemViewType(position);
        // A fresh holder is built on every call but is replaced by the tagged one when a recycled
        // view is passed in.
        holder = new ViewHolder();
        if (convertView == null) {
            switch (itemViewType) {
            case 0:
                convertView = View
                        .inflate(
                                parent.getContext(),
                                R.layout.fragment_homework_detail_newitem2,
                                null);
                // 发布者头像和姓名、信息等
                bindSenderInfoHolder(convertView);
                // 评语、评分等
                bindBottomHolder(convertView);
                // 头部的view pager，显示每个作业的图片
                initItemView(convertView);
                break;
            case 1:
                convertView = View
                        .inflate(
                                parent.getContext(),
                                R.layout.fragment_homework_detail_newitem1,
                                null);
                // 发布者头像和姓名、信息等
                bindSenderInfoHolder(convertView);
                // 开启状态
                bindStatusHolder(convertView);
                // 评语、评分等
                bindBottomHolder(convertView);
                // 头部的view pager，显示每个作业的图片
                initItemView(convertView);
                break;
            case 3:
                convertView = View
                        .inflate(
                                parent.getContext(),
                                R.layout.fragment_homework_detail_pageritem,
                                null);
                break;
            }
            // Tagging the view lets a recycled convertView hand back its already-bound holder
            // without repeating findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        data = list.get(position);

        // Types 0 and 1 run the same steps, since invalidateHeader branches on dataType itself;
        // other types are returned unbound.
        switch (data.dataType) {
        case 0:
            invalidateHeader(position);
            setSenderInfos();
            invalidateBottom(position);
            bindMediaPagerAdapter();
            break;
        case 1:
            invalidateHeader(position);
            setSenderInfos();
            invalidateBottom(position);
            bindMediaPagerAdapter();
            break;
        }
        return convertView;
    }

    /**
     * Swaps the item's media list into the row's adapter. Setting the adapter again makes the
     * pager rebuild its pages from that list instead of keeping pages from the row's previous
     * item.
     */
    private void bindMediaPagerAdapter() {
        // 作业都视为一个homework中加入一个媒介列表,即homework.homework
        holder.mediaPagerAdapter.updateData(data.homework);
        holder.vp.setAdapter(holder.mediaPagerAdapter);
        holder.mediaPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).dataType;
    }

    /**
     * Pages for one row's media list. instantiateItem caches page views in four slots keyed by
     * (position + 1) % 4, so any four consecutive positions use distinct slots.
     */
    class MediaPagerAdapter extends PagerAdapter {
        private List<HomeworkMedia> list;
        private HomeworkMedia data;
        private ViewHolder holder;
        /**
         * Slot index to page holder; entries are never removed, so each slot's view is inflated at
         * most once.
         */
        private SparseArray<ViewHolder> convertViewMap = new SparseArray<ViewHolder>();
        private int convertViewIndex;

        public MediaPagerAdapter(List<HomeworkMedia> list) {
            this.list = list;
        }

        public void updateData(List<HomeworkMedia> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // The null list set when the row is first created yields zero pages.
            return null != list ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the page view itself, so identity is a
            // direct comparison.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; its holder stays cached in convertViewMap for the next page
            // that maps to the same slot.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 复用最多4个页面的视图
            convertViewIndex = (position + 1) % 4;
            // For example, positions 0, 1, 2 and 3 map to slots 1, 2, 3 and 0, and position 4 maps
            // back to slot 1, reusing page 0's view.
            holder = convertViewMap.get(convertViewIndex);
            if (null == holder) {
                holder = new ViewHolder();
                holder.itemView = View
                        .inflate(
                                container.getContext(),
                                R.layout.fragment_homework_detail_pageritem,
                                null);
                // Views are looked up and sized only when a slot is first filled; later reuse only
                // redisplays content.
                bindMediaView(holder, holder.itemView);

                convertViewMap.put(convertViewIndex, holder);
            }

            // Runs only when getCount was positive, so list is non-null here.
            data = list.get(position);
            dispalyMedia(holder, data, position);

            container.addView(holder.itemView);
            return holder.itemView;
        }

    }

    /**
     * Finds the image, media, voice and video widgets for one page, sizes the image and media
     * views to imageWidth by imageHeight, and routes image and voice clicks to the activity.
     */
    private void bindMediaView(ViewHolder holder, View convertView) {
        // 图片列表
        holder.view_image = convertView
                .findViewById(R.id.homework_detail_item_fl_img);
        holder.iv_img = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_img);
        ViewGroup.LayoutParams params_iv = holder.iv_img.getLayoutParams();
        if (null != params_iv) {
            params_iv.width = imageWidth;
            params_iv.height = imageHeight;
        }
        holder.view_image.setOnClickListener(activity);// 图片点击的监听

        // 图片列表for media
        holder.view_media = convertView
                .findViewById(R.id.homework_detail_item_view_media);
        ViewGroup.LayoutParams params_view = holder.view_media
                .getLayoutParams();
        if (null != params_view) {
            params_view.width = imageWidth;
            params_view.height = imageHeight;
        }

        // 音频的显示和控件
        holder.view_voice = convertView
                .findViewById(R.id.homework_detail_item_ll_voice);
        holder.tv_audio_time = (TextView) convertView
                .findViewById(R.id.homework_detail_item_tv_musictime);// 音频的播放时间
        holder.pb_audio = (ProgressBar) convertView
                .findViewById(R.id.homework_detail_item_pb_progress);// 音频播放时的进度条
        holder.iv_audio = (ImageView) convertView
                .findViewById(R.id.homework_detail_item_iv_voice);// 音频播放的图标
        holder.view_voice.setOnClickListener(activity);// 音频的播放监听

        // 视频
        holder.tv_downloadstatus = (TextView) convertView
                .findViewById(R.id.babynews_item_tv_downloadstatus);
        holder.pb_downloadprogress = (ProgressBar) convertView
                .findViewById(R.id.babynews_item_pb_downloadprogress);
        holder.iv_videotag = (ImageView) convertView
                .findViewById(R.id.babynews_item_iv_video);
    }

    /**
     * Audio pages store their position and holder on the voice view for the click handler. All
     * other pages clear both tags, so a reused page view cannot carry an earlier audio entry's
     * tags.
     */
    private void initVoiceTag(ViewHolder holder, boolean isVoiceElseMedia,
            int position) {
        if (isVoiceElseMedia) {
            // 语音
            holder.view_voice.setTag(R.id.tag_first, position);
            holder.view_voice.setTag(R.id.tag_second, holder);
        } else {
            holder.view_voice.setTag(R.id.tag_first, null);
            holder.view_voice.setTag(R.id.tag_second, null);
        }
    }

    /**
     * The kind is chosen by priority: a non-empty img shows an image; otherwise move plus move_img
     * show a video; otherwise music with timecount above 0 shows audio; anything else shows
     * nothing. An entry with both img and music shows as an image only. Each branch resets every
     * section's visibility because the page view may be reused.
     */
    private void dispalyMedia(ViewHolder holder, HomeworkMedia data,
            int position) {

        // 图片和视频
        holder.view_image.setTag(R.id.tag_first, position);
        holder.view_image.setTag(R.id.tag_second, holder);

        if (!TextUtils.isEmpty(data.img)) {
            // 图片
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(holder, false, position);
            holder.view_voice.setVisibility(View.GONE);
            holder.tv_downloadstatus.setVisibility(View.GONE);
            holder.pb_downloadprogress.setVisibility(View.GONE);
            holder.iv_videotag.setVisibility(View.GONE);
            holder.view_media.setVisibility(View.VISIBLE);

            // Image pages load the "!300" thumbnail key without display options.
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey_thumb(data.img, "!300"),
                    holder.iv_img);
        } else if (!TextUtils.isEmpty(data.move)
                && !TextUtils.isEmpty(data.move_img)) {
            // 视频
            initVoiceTag(holder, false, position);
            holder.view_voice.setVisibility(View.GONE);
            holder.tv_downloadstatus.setVisibility(View.VISIBLE);
            holder.pb_downloadprogress.setVisibility(View.VISIBLE);
            holder.iv_videotag.setVisibility(View.VISIBLE);
            holder.view_media.setVisibility(View.VISIBLE);
            // The video player gets the video key and the holder to drive the download status and
            // progress views shown above.
            mVideoHelper.updateDownloadStatus(data.move, holder);

            // The video cover uses the full key from makeToUpyunKey, not a thumbnail suffix.
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey(data.move_img), holder.iv_img);
        } else if (!TextUtils.isEmpty(data.music) && data.timecount > 0) {
            // 语音
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(holder, true, position);
            holder.view_media.setVisibility(View.GONE);
            holder.view_voice.setVisibility(View.VISIBLE);
            // The audio player receives the clip key, its duration and the holder, which carries
            // the audio fields inherited from AudioViewHolder.
            mAudioHelper.bindHolder(data.music, data.timecount, holder);
        } else {
            // 无数据，清空复用的holder
            mVideoHelper.clearDownloadStatus(holder);
            initVoiceTag(holder, false, position);
            holder.view_media.setVisibility(View.GONE);
            holder.view_voice.setVisibility(View.GONE);
        }

    }

    /**
     * One holder type serves both rows and pages: rows fill the name, avatar, status, praise,
     * remark, star and pager fields; pages fill itemView, the media and video fields, and the
     * inherited audio fields.
     */
    static class ViewHolder extends AudioViewHolder {
        public TextView tv_name, tv_date, tv_shakeCount, tv_praise,
                tv_comment, tv_badge, tv_remark;
        public ViewPager vp;
        public MediaPagerAdapter mediaPagerAdapter;
        public ImageView iv_avatar_baby, iv_avatar_parent, iv_opened,
                iv_closed, iv_praise, iv_img, iv_videotag;
        public View view_status, view_praise, view_image, view_media;
        public View[] view_scoreArr;
        public LinearLayout ll_comment;
        public View itemView;
    }

}
