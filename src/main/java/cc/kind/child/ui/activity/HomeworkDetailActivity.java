/*
 * Shows one parent task in full and lets the parent answer it with a photo, video or voice
 * recording. fillData reads a ParentTaskBean from the launching intent, builds the list header and
 * seeds the homeworks list with the task's thumbnails. It then creates an adapter over the
 * homeworks and comments lists and asks HomeworkModel for data, with results arriving as
 * HomeworkEvent objects that are forwarded to eventHandler. Row and header taps are routed by view
 * id through onClick and onLongClick, which read the row position from the view's tag. Pickers
 * started with request codes 207, 208, 233 and 234 report back through onActivityResult, which
 * builds a SendHomework and passes it to sendHomework.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.AudioViewHolder;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.business.homework.Homework;
import cc.kind.child.business.homework.HomeworkComment;
import cc.kind.child.business.homework.HomeworkDetailAdapter;
import cc.kind.child.business.homework.HomeworkEvent;
import cc.kind.child.business.homework.HomeworkModel;
import cc.kind.child.business.homework.SendHomework;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.CYAnimationUtil;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.childyun.sdk.listener.EventListener;
import com.childyun.sdk.bus.event.EventBus;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click and long-click listener for both the header views and every clickable view
 * inside the list rows, so each handler first branches on the view id.
 */
public class HomeworkDetailActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "<HomeworkDetailActivity>";
    HomeworkDetailAdapter adapter;
    ListView listView;
    HomeworkModel model;
    /**
     * Starts with one entry per task thumbnail, each marked isDetail with dataType 0, followed by
     * whatever the event handler loads.
     */
    List<Homework> homeworks = new ArrayList<>();
    /**
     * New comments returned by SendCommentActivity are appended here before the adapter is
     * refreshed.
     */
    List<HomeworkComment> comments = new ArrayList<>();
    private View lineView;
    private View bottomView;
    private ParentTaskBean task;
    private AudioPlayer audioPlayer;
    private VideoPlayer fileDownloader;
    /**
     * Set on the first loadHomework call so the activity registers with the EventBus once, and
     * checked in onDestroy so it only unregisters after a registration.
     */
    private boolean registered;
    /**
     * Receives every HomeworkEvent forwarded from onEventMainThread and holds a reference back to
     * this activity.
     */
    private EventListener<HomeworkEvent> eventHandler = new HomeworkDetailEventHandler2(this);
    /**
     * Holds the status view whose permission dialog was opened most recently, so it can be reached
     * after the dialog closes.
     */
    View pendingView;
    /**
     * Read right after addHeaderView, so the count includes the header inflated in initHeaderView.
     */
    int headerCount;
    boolean isSubmitting;
    ConfirmDialog permissionDialog;
    /**
     * Compared against MAX_SUBMIT_COUNT in canSubmit; no method shown here changes it from its
     * default of 0.
     */
    int submittedCount;
    /**
     * Also formatted into the toast shown when a submission is refused.
     */
    private static final int MAX_SUBMIT_COUNT = 5;
    /**
     * Created on first use and reused, with its message and listeners set again on each
     * showDeleteDialog call.
     */
    ConfirmDialog deleteDialog;

    @Override
    protected TransitionType initView() {
        setContentView(R.layout.activity_homework_detail);
        ((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_menu_ui_4);
        initTopLeftView(this);
        listView = (ListView) findViewById(R.id.homework_detail_lv);
        lineView = findViewById(R.id.homework_detail_view_line);
        bottomView = findViewById(R.id.homework_detail_view_bottom);
        // Returned to the base class, which picks the enter and exit transition for this screen.
        return TransitionType.TYPE_LEFT_IN_RIGHT_OUT;
    }

    @Override
    protected void fillData() {
        super.fillData();
        // When the extra is missing or is not a ParentTaskBean, nothing below runs, so task stays
        // null and no header, adapter or query is set up.
        Serializable serializable = getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
        if (serializable != null && serializable instanceof ParentTaskBean) {
            task = (ParentTaskBean) serializable;
            // The header is added before initAdapter calls setAdapter; on older Android releases
            // ListView rejects addHeaderView once an adapter is set.
            initHeaderView();
            initAdapter();
            // A null cursor requests the first page.
            loadHomework(null);
        }
    }

    private void initHeaderView() {
        View header = View.inflate(this, R.layout.activity_homework_detail_header, null);
        listView.addHeaderView(header);
        headerCount = listView.getHeaderViewsCount();
        TextView tvTitle = (TextView) header.findViewById(R.id.homework_detail_tv_title);
        TextView tvDate = (TextView) header.findViewById(R.id.homework_detail_tv_date);
        TextView tvFrom = (TextView) header.findViewById(R.id.homework_detail_tv_from);
        TextView tvContent = (TextView) header.findViewById(R.id.homework_detail_tv_content);
        // All header text comes straight from the task, so the header never changes after this
        // point.
        tvTitle.setText(task.getTitle());
        if (task.getInputtime() > 0L) {
            // The task time is stored in seconds and Date expects milliseconds, so 1500 becomes
            // 1500000; the L suffix keeps the multiplication in long arithmetic.
            tvDate.setText(DateTimeUtil.friendly_time(new Date(task.getInputtime() * 1000L)));
        } else {
            // A zero or negative time clears the date text instead of showing a time near the
            // epoch.
            tvDate.setText(null);
        }
        tvFrom.setText(task.getName());
        tvContent.setText(task.getDescription());
        //长按事件设置
        tvTitle.setOnLongClickListener(this);
        // Both header texts report to onLongClick, which copies the title or description to the
        // clipboard.
        tvContent.setOnLongClickListener(this);
    }

    private void initAdapter() {
        // Each thumbnail URL becomes a synthetic Homework row ahead of any loaded submissions; a
        // task with a null or empty thumbnail list adds nothing.
        if (task != null && task.getThumb() != null && task.getThumb().size() > 0) {
            Homework header;
            for (String url : task.getThumb()) {
                header = new Homework();
                header.img = url;
                header.isDetail = true;
                header.dataType = 0;
                homeworks.add(header);
            }
        }
        // Usable media width is the screen width minus 40 dp of horizontal margin converted to
        // pixels; on a 1080 px screen at density 3 that is 1080 - 120 = 960.
        int screenWidth = DisplayUtils.getDisplayMetrics(this).widthPixels - DisplayUtils.dip2px(getApplicationContext(), 20 + 20);
        // Media is shown at a 3:2 ratio, so a 960 px width gives a height of 640.
        int mediaHeight = (int) (screenWidth * 0.6666667F);
        // Icon resources for the audio and video players are resolved by index from the theme's
        // homeAttrs styleable, with 0 returned when an attribute is not set.
        TypedArray typedArray = obtainStyledAttributes(R.styleable.homeAttrs);
        audioPlayer = new AudioPlayer(this, typedArray.getResourceId(29, 0),
                typedArray.getResourceId(30, 0), true);
        fileDownloader = new VideoPlayer(this, typedArray.getResourceId(33, 0),
                typedArray.getResourceId(32, 0));
        // The downloader's service is bound here and unbound in onDestroy, so the two calls must
        // stay paired.
        fileDownloader.bindService();
        // The adapter receives the players so that rows can show playback and download state, plus
        // the two lists this activity updates.
        adapter = new HomeworkDetailAdapter(this, homeworks, screenWidth, mediaHeight, audioPlayer, fileDownloader, comments);
        listView.setAdapter(adapter);
    }

    final void updateDividerVisibility() {
        // Passes false so hiding the submit bar never shows a toast; the line and bottom bar are
        // shown or hidden together.
        if (canSubmit(false)) {
            lineView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        }
    }

    void loadHomework(String cursor) {
        // Registration is deferred to the first load, so an activity started without a valid task
        // never registers with the bus.
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
        // The model is created lazily here and in sendHomework, whichever runs first.
        if (model == null) {
            model = new HomeworkModel();
        }
        // mLoadDialogManager comes from the base class and is null-checked before use.
        if (mLoadDialogManager != null) {
            mLoadDialogManager.showLoading();
        }
        // Requires task to be set; fillData only calls this after assigning it, and the result
        // comes back later as a HomeworkEvent.
        model.query(task.getId(), cursor);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.homework_detail_view_camera).setOnClickListener(this);
        findViewById(R.id.homework_detail_view_video).setOnClickListener(this);
        findViewById(R.id.homework_detail_view_voice).setOnClickListener(this);
        // Long presses on list rows are handled by a separate listener that holds this activity.
        listView.setOnItemLongClickListener(new HomeworkItemLongClickListener(this));
        // Image loading keeps running during slow scrolls but pauses during flings, and scroll
        // events are still forwarded to HomeworkScrollListener.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new HomeworkScrollListener(this)));
    }

    @Override
    public void onClick(View v) {
        // Views inside the list rows carry their adapter position in their tag, which the handlers
        // below read back.
        switch (v.getId()) {
            case R.id.common_view_top_tv_left: {
                finish();
                break;
            }
            case R.id.homework_detail_view_camera: {
                // Each submit button checks canSubmit with a toast, so a blocked parent learns why
                // nothing opened.
                if (canSubmit(true)) {
                    Intent intent = new Intent(this, SelectLocalPictureActivity.class);
                    // The picker is limited to one picture, and the result returns under request
                    // code 207.
                    intent.putExtra("maxSize", 1);
                    IntentUtils.startActivityForResult(this, intent, 207, TransitionType.TYPE_BOTTOM_IN);
                }
                break;
            }
            case R.id.homework_detail_view_video: {
                if (canSubmit(true)) {
                    openVideoPicker();
                }
                break;
            }
            case R.id.homework_detail_view_voice: {
                if (canSubmit(true)) {
                    Intent intent = new Intent(this, RecordingActivity.class);
                    // The recording comes back under request code 208 with a file path and a
                    // duration.
                    IntentUtils.startActivityForResult(this, intent, 208, TransitionType.TYPE_LEFT_IN);
                }
                break;
            }
            case R.id.homework_detail_item_view_media: {
                remind(v);
                break;
            }
            case R.id.homework_detail_item_fl_img: {
                showImage(v);
                break;
            }
            case R.id.homework_detail_item_ll_voice: {
                playVoice(v);
                break;
            }
            case R.id.homework_detail_item_rl_status: {
                switchPermission(v);
                break;
            }

            case R.id.homework_detail_item_view_praise: {
                praise(v);
                break;
            }
            case R.id.homework_detail_item_tv_comment: {
                comment(v);
                break;
            }
        }
    }

    boolean canSubmit(boolean toastTip) {
        // For example, with submittedCount 3 and a first item whose score is 0 the result is true,
        // while submittedCount 5 gives false whatever the score.
        boolean canSubmit = submittedCount < MAX_SUBMIT_COUNT;
        // Index 0 is the first thumbnail entry when the task has thumbnails, otherwise the first
        // loaded item; an empty list skips the score check.
        if (homeworks.size() > 0) {
            //已评分则不能再提交
            canSubmit &= homeworks.get(0).score == 0;
        }
        if (!canSubmit && toastTip) { //提示
            // The limit is inserted into the localized message through String.format.
            ToastUtils.showShortToast(String.format(getString(R.string.c_homework_msg_5), MAX_SUBMIT_COUNT));
        }
        return canSubmit;
    }

    /**
     * 订阅作业事件
     */
    public void onEventMainThread(HomeworkEvent event) {
        // Called through the EventBus registration made in loadHomework; all event handling is
        // done by eventHandler.
        eventHandler.dispatchEvent(event);
    }

    /**
     * The tag must be an Integer position that the adapter resolves to a homework; otherwise no
     * dialog is shown.
     */
    public void switchPermission(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer && adapter != null) {
            int position = (int) tag;
            Homework homework = adapter.getDataAtPosition(position);
            if (homework != null) {
                pendingView = v;
                if (permissionDialog == null) {
                    // The dialog is created once and reused, and its message and listeners are
                    // replaced on each call.
                    permissionDialog = new ConfirmDialog(this, R.style.dialog_untran);
                }
                // allowpar equal to 1 means the item is visible, so the dialog asks about making
                // it private; any other value asks about making it visible.
                if (homework.allowpar == 1) {
                    //可见->私密
                    permissionDialog.withMessage(R.string.c_homework_ui_12);
                } else {
                    permissionDialog.withMessage(R.string.c_homework_ui_11);
                }
                // The confirm listener receives this position and homework, so each showing acts
                // on the row that was just tapped.
                permissionDialog.withTitle(R.string.c_general_ui_1).withCancelable(false).withDuration(300).withEffect(DialogAnimation.SlideBottom)
                        .withConfirmText(R.string.c_general_ui_83).withCancelText(R.string.c_general_ui_2).withCustomView(R.layout.custom_view, this)
                        .setConfirmClick(new SwitchPermissionClickListener(this, position, homework)).setCancelClick(new CancelPermissionClickListener(this));
                // show is skipped while the activity is finishing, and any exception from show is
                // caught and printed instead of crashing, for example when the window is already
                // gone.
                if (!isFinishing()) {
                    try {
                        permissionDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void praise(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer && adapter != null) {
            int position = (int) tag;
            Homework homework = adapter.getDataAtPosition(position);
            if (homework != null) {
                // flower equal to 1 marks a homework this parent has already praised, so a
                // repeated tap only shows a toast.
                if (homework.flower == 1) {
                    ToastUtils.showShortToast(R.string.c_homework_msg_3);
                } else {
                    // The count is captured before the increment below, so FlowerCountUpdater
                    // receives the old value; for example 4 is passed while the homework moves on
                    // to 5.
                    int praiseCount = homework.flowersum;
                    ImageView ivPraise = (ImageView) v.findViewById(R.id.homework_detail_item_iv_praise);
                    TextView tvPraiseCount = (TextView) v.findViewById(R.id.homework_detail_item_tv_praise);
                    // If either praise view is missing from the tapped layout, nothing happens: no
                    // animation, no request and no local change.
                    if (ivPraise != null && tvPraiseCount != null) {
                        ObjectAnimator animator = CYAnimationUtil.getPulseAnimator(ivPraise, 0.85f, 1.10f);
                        animator.setStartDelay(100L);
                        animator.start();
                        // The count text is updated 300 ms later, after the pulse that starts at
                        // 100 ms has begun.
                        tvPraiseCount.postDelayed(new FlowerCountUpdater(this, praiseCount, ivPraise, tvPraiseCount, homework), 300);
                        if (model != null) {
                            // The praise request is sent without waiting for a reply, and the
                            // local state is changed right away.
                            model.addPraise(homework.homeid);
                        }
                        //当前集合数据均更新
                        homework.flowersum++;
                        homework.flower = 1;
                        if (homeworks != null && homeworks.size() > 0) {
                            int len = homeworks.size();
                            // Thumbnail rows are skipped, items with isSelfSend get the new total
                            // because their display is merged, and the loop stops at the first
                            // item that is neither.
                            for (int i = 0; i < len; i++) {
                                Homework tmpHomework = homeworks.get(i);
                                if (tmpHomework != null) {
                                    if (tmpHomework.isSelfSend) {
                                        //自己作业的显示是合并的
                                        tmpHomework.flowersum = homework.flowersum;
                                    } else {
                                        //家长作业的显示是独立的
                                        if (!tmpHomework.isDetail) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void remind(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer && adapter != null) {
            int position = (int) tag;
            Homework homework = adapter.getDataAtPosition(position);
            if (homework != null) {
                // remind equal to 1 means a reminder was already sent, so only a toast is shown.
                if (homework.remind == 1) {
                    ToastUtils.showShortToast(R.string.c_homework_msg_4);
                } else {
                    View ivShake = v.findViewById(R.id.homework_detail_item_iv_shake);
                    TextView tvShake = (TextView) v.findViewById(R.id.homework_detail_item_tv_shakeCount);
                    if (ivShake != null && tvShake != null) {
                        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.cycle_shake);
                        // The listener receives the count view so it can update the text when the
                        // shake ends.
                        shakeAnimation.setAnimationListener(new ShakeAnimationListener(this, homework, tvShake));
                        ivShake.startAnimation(shakeAnimation);
                        // The flag is set as the animation starts, so a second tap during the
                        // shake reaches the toast branch instead of sending again.
                        homework.remind = 1;
                        if (model != null) {
                            model.shake(homework.homeid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores the position of the row whose comment screen was opened most recently.
     */
    private int pendingCommentPosition;

    private void comment(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer && adapter != null) {
            pendingCommentPosition = (int) tag;
            Homework homework = adapter.getDataAtPosition(pendingCommentPosition);
            // No comment screen opens for a homework without a homeid, since that id is sent as
            // KEY_ID.
            if (homework != null && !TextUtils.isEmpty(homework.homeid)) {
                Intent intent = new Intent(this, SendCommentActivity.class);
                intent.putExtra("INTENT_EXTRA_KEY_COMMENT_TYPE", 2);
                intent.putExtra("KEY_ID", homework.homeid);
                // Type 2 is passed to SendCommentActivity, and the new comment returns under
                // request code 233.
                IntentUtils.startActivityForResult(this, intent, 233, TransitionType.TYPE_BOTTOM_IN);
            }
        }
    }

    private void playVoice(View v) {
        if (audioPlayer != null && adapter != null) {
            Object tagFirst = v.getTag(R.id.tag_first);
            Object tagSecond = v.getTag(R.id.tag_second);
            // Voice rows store the position under tag_first and their AudioViewHolder under
            // tag_second; both must be present.
            if (tagFirst != null && tagFirst instanceof Integer
                    && tagSecond != null && tagSecond instanceof AudioViewHolder) {
                int position = (int) tagFirst;
                Homework homework = adapter.getDataAtPosition(position);
                if (homework != null) {
                    // The player receives the audio source, its length and the row's holder so it
                    // can update that row.
                    audioPlayer.play(homework.music, homework.timecount, (AudioViewHolder) tagSecond);
                }
            }
        }
    }

    private void showImage(View v) {
        Object obj = v.getTag(R.id.tag_first);
        if (obj != null && obj instanceof Integer && adapter != null) {
            int position = (int) obj;
            Homework homework = adapter.getDataAtPosition(position);
            if (homework != null) {
                // A non-empty img opens the picture viewer with a one-element list; otherwise the
                // row is treated as a video.
                if (!TextUtils.isEmpty(homework.img)) {
                    //显示图片
                    Intent intent = new Intent(this, BabyPicturesActivity.class);
                    ArrayList<String> picList = new ArrayList<String>(1);
                    picList.add(homework.img);
                    intent.putExtra("urls", picList);
                    IntentUtils.startActivity(this, intent, TransitionType.TYPE_LEFT_IN);
                } else {
                    //显示视频
                    if (!TextUtils.isEmpty(homework.move) && !TextUtils.isEmpty(homework.move_img)) {
                        Object tagSecond = v.getTag(R.id.tag_second);
                        if (tagSecond != null && tagSecond instanceof AudioViewHolder) {
                            AudioViewHolder viewHolder = (AudioViewHolder) tagSecond;
                            // The holder's progress bar and status text are passed so the download
                            // progress appears in the row itself.
                            fileDownloader.downloadOrPlay(homework.move, viewHolder.pb_downloadprogress, viewHolder.tv_downloadstatus);
                        }
                    }
                }
            }
        }
    }

    private void openVideoPicker() {
        Intent intent = new Intent(this, SelectLocalVideoActivity.class);
        intent.putExtra("maxSize", 1);
        // One video may be picked, and the choice returns under request code 234.
        IntentUtils.startActivityForResult(this, intent, 234, TransitionType.TYPE_BOTTOM_IN);
    }

    void showDeleteDialog(final Homework homework) {
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(this, R.style.dialog_untran);
        }
        // The confirm listener is rebuilt with the given homework, so the reused dialog always
        // deletes the item it was opened for.
        deleteDialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_homework_ui_8).withCancelable(false).withDuration(300).withEffect(DialogAnimation.SlideBottom)
                .withConfirmText(R.string.c_general_ui_57).withCancelText(R.string.c_general_ui_2).withCustomView(R.layout.custom_view, this)
                .setConfirmClick(new HomeworkDeleteClickListener(this, homework)).setCancelClick(new CancelHomeworkDeleteListener(this));
        if (!isFinishing()) {
            try {
                deleteDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 207: {
                    if (data != null) {
                        // The picture list is passed on as returned, even if the extra is missing.
                        ArrayList<String> pictures = data.getStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED");
                        SendHomework sendHomework = new SendHomework();
                        sendHomework.imageList = pictures;
                        sendHomework(sendHomework);
                    }
                    break;
                }

                case 208: {
                    if (data != null) {
                        String voicePath = data.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
                        int time = data.getIntExtra("INTENT_EXTRA_KEY_VOICE_TIME", 0);
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, voicePath + "===" + time);
                        }
                        // A recording with an empty path or a time of 0 or less is dropped without
                        // a message.
                        if (!StringUtils.isEmpty(voicePath) && time > 0) {
                            SendHomework sendHomework = new SendHomework();
                            sendHomework.music = voicePath;
                            sendHomework.timecount = time;
                            sendHomework(sendHomework);
                        }
                    }
                    break;
                }
                case 233: {
                    if (data != null) {
                        Serializable serializable = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
                        if (serializable != null && serializable instanceof HomeworkComment) {
                            HomeworkComment comment = (HomeworkComment) serializable;
                            // The comment is appended, and the adapter is told a comment was added
                            // before the list is redrawn.
                            comments.add(comment);
                            if (adapter != null) {
                                adapter.setCommentAdd(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }

                case 234: {
                    if (data != null) {
                        Serializable serializable = data.getSerializableExtra("INTENT_EXTRA_KEY_DATA");
                        if (serializable != null && serializable instanceof VideoInfo) {
                            VideoInfo videoInfo = (VideoInfo) serializable;
                            // Only durations from 1 to 60 inclusive are sent; 0 or 61 is dropped
                            // without a message.
                            if (videoInfo.duration > 0 && videoInfo.duration <= 60) {
                                SendHomework sendHomework = new SendHomework();
                                sendHomework.move = videoInfo.path;
                                sendHomework.video_duration = videoInfo.duration;
                                sendHomework(sendHomework);
                            }
                        }
                    }
                    break;
                }
            }
        }
    }


    @Override
    public boolean onLongClick(View v) {
        // Returning false for views that were not handled lets the system carry on with its
        // default long-press handling.
        boolean isHandled = false;
        // With no task, no long press is handled, including comment deletion.
        if (task != null) {
            switch (v.getId()) {
                case R.id.homework_detail_tv_title: {
                    if (!StringUtils.isEmpty(task.getTitle())) {
                        // Devices at API 11 and above use a different clipboard helper from older
                        // ones.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            StringUtils.copyToClipboardFromAPI11(this, task.getTitle());
                        } else {
                            StringUtils.copyToClipboardFromAPI8(this, task.getTitle());
                        }
                        ToastUtils.showShortToast(this, R.string.c_msg_15 /*标题已复制*/);
                        isHandled = true;
                    }
                    break;
                }
                case R.id.homework_detail_tv_content: {
                    if (!StringUtils.isEmpty(task.getDescription())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            StringUtils.copyToClipboardFromAPI11(this, task.getDescription());
                        } else {
                            StringUtils.copyToClipboardFromAPI8(this, task.getDescription());
                        }
                        ToastUtils.showShortToast(this, R.string.c_msg_16 /*内容已复制*/);
                        isHandled = true;
                    }
                    break;
                }
                // Views with the tag_five id represent comments, and the comment's index is stored
                // in their tag.
                case R.id.tag_five: {
                    deleteComment(v);
                    isHandled = true;
                    break;
                }
            }
        }

        return isHandled;
    }

    ConfirmDialog deleteCommentDialog;

    private void deleteComment(View v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            int position = (int) tag;
            // The index is checked against the current comments list, so a stale tag after a
            // removal opens no dialog.
            if (position >= 0 && position < comments.size()) {
                final HomeworkComment comment = comments.get(position);
                if (deleteCommentDialog == null) {
                    deleteCommentDialog = new ConfirmDialog(this, R.style.dialog_untran);
                }
                deleteCommentDialog.withTitle(R.string.c_general_ui_1).withMessage(R.string.c_msg_29).withCancelable(false).withDuration(300).withEffect(DialogAnimation.SlideBottom)
                        .withConfirmText(R.string.c_general_ui_57).withCancelText(R.string.c_general_ui_2).withCustomView(R.layout.custom_view, this)
                        .setConfirmClick(new HomeworkCommentDeleteListener(this, comment)).setCancelClick(new DismissDialogClickListener(this));
                if (!isFinishing()) {
                    try {
                        deleteCommentDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback stops when the screen is no longer visible, rather than only when it is
        // destroyed.
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only when loadHomework registered, and before the model and adapter are
        // released, so that no event arrives after teardown.
        if (registered) {
            EventBus.getDefault().unregister(this);
        }
        if (model != null) {
            model.onDestroy();
        }
        if (fileDownloader != null) {
            // Matches the bindService call in initAdapter.
            fileDownloader.unbind();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        super.onDestroy();
    }

    private void sendHomework(SendHomework sendHomework) {
        // The media fields are already filled by onActivityResult; here the task and account ids
        // are added.
        if (sendHomework != null && task != null) {
            BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
            // Without both baby and login info, the parent is asked to log in and nothing is sent.
            if (babyInfo != null && loginInfo != null) {
                sendHomework.translateid = task.getId();
                sendHomework.kindergarten_id = babyInfo.getKindergarten_id();
                sendHomework.baby_id = babyInfo.getBaby_id();
                sendHomework.parent_id = loginInfo.getParent_id();
                if (mLoadDialogManager != null) {
                    // The loading text is set before showing, so the dialog reads as a send rather
                    // than a load.
                    mLoadDialogManager.setLoadingText(R.string.c_general_ui_114);
                    mLoadDialogManager.showLoading();
                }
                if (model == null) {
                    model = new HomeworkModel();
                }
                // The outcome arrives later as a HomeworkEvent on the bus, not as a return value.
                model.send(sendHomework);
            } else {
                ToastUtils.showShortToast(R.string.c_login_msg_1/*请登陆后再操作*/);
            }
        }
    }
}
