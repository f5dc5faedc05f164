/*
 * Shows day comments one per page in a ViewPager, with previous/next buttons and an input bar for
 * sending a text or recorded-voice reply to the comment on the current page. fillData builds the
 * AudioPlayer and calls loadComments(1), which reads login and baby info and starts
 * FetchCommentsTask; the task may first hand cached JSON to the UI thread, then posts a network
 * request, and its result goes through handleResult into updateList. updateList creates, resets or
 * appends to pagerAdapter, then refreshes pageCount and the nav buttons. currentIndex, pageCount
 * and pagerAdapter are shared by navigation, sending and the task, and sendComment replies to the
 * comment at currentIndex.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabyDayCommentPagerAdapter;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayCommentBean;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.activity.RecordingActivity;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.selrelio.ui.emoji.EmojiKeyboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 宝贝点评 gallery方式
 */
public class BabyDayCommentFragmentNew extends BaseHomeFragment implements
        View.OnClickListener {
    private static final String TAG = "<BabyDayCommentFragmentNew>";

    /**
     * Set to true on the task's background thread when the server answers IM_001, and cleared
     * again by needRefreshUI.
     */
    boolean hasNoData;
    /**
     * Stays null until the first non-empty first-type load, and is nulled again in onDestroyView,
     * so every use checks for null first.
     */
    BabyDayCommentPagerAdapter pagerAdapter;
    private View preButton;
    private View nextButton;
    /**
     * Index of the page that navigation and sending act on; onClick moves it by one before
     * scrolling the pager.
     */
    int currentIndex;
    /**
     * Copy of the adapter's page count, taken only after a non-empty load; it stays 0 until then
     * and drives updateNavButtons.
     */
    private int pageCount;

    private ViewPager viewPager;
    EmojiKeyboard emojiKeyboard;
    private ImageView changeKeyboardButton;
    ImageView voiceButton;
    EditText contentEdit;
    Button sendButton;
    private View inputLayout;

    /**
     * The send in flight, if any; cancelSendTask releases it before a new send starts and when the
     * view is destroyed.
     */
    private CallbackTask<Void, Void, BabyDayCommentMsg> sendTask;
    /**
     * Nulled in onDestroyView and rebuilt on demand in sendComment.
     */
    private AsyncTaskCallback<Void, Void, BabyDayCommentMsg> sendListener = new CommentSubmitTask(
            this);
    /**
     * Rebuilt on every fillData call, handed to the pager adapter when it is created, and stopped
     * in onStop.
     */
    private AudioPlayer imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_baby_daycomment, null);
    }

    @Override
    public void needRefreshUI() {
        // Clears the no-data flag and empties the existing adapter with a null list before showing
        // the prompt view and reloading from the first page.
        hasNoData = false;
        if (pagerAdapter != null) {
            pagerAdapter.resetData(null, true);
            // The avatar follows the current baby; with no baby info, null is passed so the
            // adapter gets no stale thumb.
            BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (babyInfo != null) {
                pagerAdapter.updateBabyAvatar(babyInfo.getBaby_thumb());
            } else {
                pagerAdapter.updateBabyAvatar(null);
            }
        }
        initPromptView(getView());
        fillData();
    }

    /**
     * Example: with pageCount 3, index 0 hides previous and shows next, and index 2 shows previous
     * and hides next; with pageCount 0 both are hidden, since 0 < -1 is false.
     */
    final void updateNavButtons() {
        if (currentIndex == 0 || pageCount == 0) {
            preButton.setVisibility(View.GONE);
        } else {
            preButton.setVisibility(View.VISIBLE);
        }
        if (currentIndex < pageCount - 1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view that setListener and the other handlers use, so setListener can only run
     * after this.
     */
    @Override
    protected void initView() {
        initPromptView(getView());
        viewPager = (ViewPager) getView().findViewById(
                R.id.baby_daycomment_vp);
        preButton = getView().findViewById(
                R.id.baby_daycomment_iv_pre);
        nextButton = getView().findViewById(
                R.id.baby_daycomment_iv_next);
        contentEdit = (EditText) getView().findViewById(
                R.id.baby_daycomment_et_content);
        changeKeyboardButton = (ImageView) getView().findViewById(
                R.id.baby_daycomment_iv_change);
        voiceButton = (ImageView) getView().findViewById(
                R.id.baby_daycomment_iv_change_voice);
        sendButton = (Button) getView().findViewById(
                R.id.baby_daycomment_btn_send);
        emojiKeyboard = (EmojiKeyboard) getView().findViewById(R.id.face_ll);
        // The listener gets the fragment itself, so emoji input can reach the fragment's
        // package-private fields such as contentEdit.
        emojiKeyboard.setEmojiInputListener(new EmojiInputListener2(this));
        inputLayout = getView().findViewById(R.id.baby_daycomment_ll_input);
    }

    @Override
    protected void setListener() {
        super.setListener();
        changeKeyboardButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new PagerPageChangeListener(this));
        // 输入的监听
        contentEdit.addTextChangedListener(new CommentTextWatcher(this));

    }

    /**
     * Also restores the emoji icon on the toggle button, so the icon always shows which keyboard a
     * tap will bring up.
     */
    private void hideEmojiKeyboard() {
        emojiKeyboard.setVisibility(View.GONE);
        changeKeyboardButton
                .setImageResource(R.drawable.s1_selector_btn_send_babynews_phiz);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baby_daycomment_iv_pre:
                // Moves back only when the new index is at least 0 and below the adapter count.
                // For example, at index 0 the check -1 < 0 stops the move.
                if ((currentIndex - 1) < 0 || pagerAdapter == null
                        || (currentIndex - 1) >= pagerAdapter.getCount()) {
                    break;
                }
                currentIndex -= 1;
                viewPager.setCurrentItem(currentIndex, true);
                break;
            case R.id.baby_daycomment_iv_next:
                // Moves forward only when the new index is still below the adapter count. For
                // example, with 3 pages at index 2, 3 >= 3 stops the move.
                if ((currentIndex + 1) < 0 || pagerAdapter == null
                        || (currentIndex + 1) >= pagerAdapter.getCount()) {
                    break;
                }
                currentIndex += 1;
                viewPager.setCurrentItem(currentIndex, true);
                break;

            case R.id.baby_daycomment_iv_change:
                // The toggle swaps between the two keyboards: if the emoji panel is showing, the
                // soft keyboard replaces it, and otherwise the emoji panel opens.
                if (emojiKeyboard.getVisibility() == View.VISIBLE) {
                    showSoftKeyboard();
                } else {
                    showEmojiKeyboard();
                }
                break;
            case R.id.baby_daycomment_btn_send:
                // Only non-blank text is sent; text and voice arguments are mutually exclusive in
                // sendComment.
                if (!StringUtils.isEmpty(contentEdit.getText().toString())) {
                    sendComment(contentEdit.getText().toString(), null, null);
                }
                break;
            case R.id.baby_daycomment_iv_change_voice:
                // 录音界面
                Intent recordIntent = new Intent(activity,
                        RecordingActivity.class);
                // Request code 208 is the one onActivityResult checks to pick up the recorded
                // voice.
                startActivityForResult(recordIntent, 208);
                activity.overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_right_out);
                break;

            default:
                break;
        }

    }

    private void showSoftKeyboard() {

        // The emoji panel is hidden and the edit box focused first, because showSoftInput acts on
        // the focused view.
        hideEmojiKeyboard();
        contentEdit.requestFocus();
        ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(contentEdit, 0);

    }

    private void showEmojiKeyboard() {
        changeKeyboardButton
                .setImageResource(R.drawable.s1_selector_btn_keyboard);
        // 先隐藏键盘
        ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        // 再显示查情表情键盘
        emojiKeyboard.postDelayed(new ShowInputRunnable(this), 100L);
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Attributes 29 and 30 of the theme's homeAttrs give two resource ids for the player, and
        // 0 is used if an attribute is unset. The TypedArray must be recycled after these reads.
        TypedArray ta = activity.obtainStyledAttributes(R.styleable.homeAttrs);
        imageLoader = new AudioPlayer(activity,
                ta.getResourceId(29, 0),
                ta.getResourceId(30, 0), true);
        ta.recycle();
        // 加载本地
        loadComments(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful recording result is handled; cancelled results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 208: {
                if (LogUtils.DEBUG) {
                    LogUtils.d(TAG, "来自录音=====>");
                }
                if (data != null) {
                    String voicePath = data
                            .getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH");
                    int voiceTime = data.getIntExtra(
                            "INTENT_EXTRA_KEY_VOICE_TIME", 0);
                    if (LogUtils.DEBUG) {
                        LogUtils.d(TAG, voicePath + "===" + voiceTime);
                    }
                    // Voice is sent only with a non-empty path and a positive duration; the
                    // duration goes out as a string, so 5 seconds becomes "5".
                    if (!StringUtils.isEmpty(voicePath) && voiceTime > 0) {
                        // 发语音
                        sendComment(null, voicePath, Integer.toString(voiceTime));
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * loadType is 1 for the first or refreshed load and 3 for older items; any other value sends
     * the request without an rtype.
     */
    final void loadComments(int loadType) {
        LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        // Without login or baby info nothing is fetched, and only the login prompt is shown.
        if (loginInfo == null || babyInfo == null) {
            if (getToastAnchorId() == 0) {
                ToastUtils.showShortToastOnUI(activity, R.string.c_login_msg_1);
            } else {
                ToastUtils.showTextFromTop(activity, R.string.c_login_msg_1,
                        getToastAnchorId());
            }
            return;
        }

        String batchId = babyInfo.getBaby_id();
        String token = loginInfo.getToken();
        String userId = babyInfo.getKindergarten_id();

        // The order of the three arguments matters: fetchDayComments reads them as params[0] baby
        // id, [1] token and [2] kindergarten id.
        FetchCommentsTask task = new FetchCommentsTask(loadType);
        task.start2(batchId, token, userId);

    }

    private void sendComment(String content, String voicePath,
            String voiceTime) {
        // A reply needs a page to attach to, so nothing happens before the adapter exists or when
        // the current index has no comment.
        if (pagerAdapter == null) {
            return;
        }
        // 本张图片对应的数据 传的是点评id dayinfoid ,就是内容文本id

        DayCommentBean comment = pagerAdapter.getDataAtPosition(currentIndex);
        if (comment == null) {
            return;
        }
        LoginInfo loginInfo = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (loginInfo == null || babyInfo == null) {
            ToastUtils.showShortToast(R.string.c_login_msg_1);
            return;
        }
        if (emojiKeyboard.getVisibility() == View.VISIBLE) {
            hideEmojiKeyboard();
        }

        // Releasing any earlier send keeps at most one submission and its callback alive.
        cancelSendTask();
        sendTask = new CallbackTask<Void, Void, BabyDayCommentMsg>();
        Map<String, String> netParamsMap = new HashMap<String, String>();
        netParamsMap.put("dayinfoid", comment.getId());
        netParamsMap.put("userid", babyInfo.getKindergarten_id());
        // The sender type is fixed at "1", and senderid is the parent id.
        netParamsMap.put("sendertype", "1");
        netParamsMap.put("senderid", loginInfo.getParent_id());
        // A non-empty text sends content; otherwise the voice path and duration keys are sent
        // instead.
        if (!StringUtils.isEmpty(content)) {

            netParamsMap.put("content", content);
        } else {

            netParamsMap.put("voiceFromLocal", voicePath);
            netParamsMap.put("voicetime", voiceTime);
        }
        RequestType requestType = new RequestType();
        requestType.setNetParamsMap(netParamsMap);
        sendTask.setRequestType(requestType);
        if (sendListener == null) {
            sendListener = new CommentSubmitTask(this);
        }
        sendTask.setCallback(sendListener);
        sendTask.start2();
    }

    final void cancelSendTask() {
        if (sendTask != null) {
            sendTask.release();
            sendTask = null;
        }
    }

    /**
     * These fixed resources supply the new-count message, the empty prompt and the anchor view for
     * top toasts.
     */
    private int getNewCountPromptRes() {
        return R.string.c_prompt_new_5;
    }

    private int getEmptyPromptRes() {
        return R.string.c_prompt_null_5;
    }

    private int getToastAnchorId() {
        return R.id.main_fl;
    }

    /** 获取宝贝点评的任务 */
    class FetchCommentsTask extends
            CallbackTask<String, Integer, List<DayCommentBean>> {
        /** 加载类型：1 首次加载，3 加载更早的数据 */
        private int loadType;
        /**
         * Holds the server's message from a failed request so updateList can display it.
         */
        private String errorMessage;

        public FetchCommentsTask(int loadType) {
            super();
            this.loadType = loadType;
        }

        /**
         * Runs off the UI thread; fetchDayComments may post cached data to the UI thread before it
         * returns.
         */
        @Override
        protected List<DayCommentBean> doInBackground(String... params) {
            return fetchDayComments(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A loading dialog is shown before the request and dismissed in handleResult.
            if (mLoadDialogManager != null) {
                mLoadDialogManager.show();
            }
        }

        /** 解析数据，并转换 **/
        protected List<DayCommentBean> fetchDayComments(String... fetchinfo) {
            // On a first-type load, cached JSON with at least one item goes to the UI thread
            // first, so pages appear before the network answer arrives.
            if (loadType == 1) {
                String oldJson = ComponentHolder.getComponent().getDbManager().getCurrentBabyJson(
                        "baby_day_comment");
                if (!StringUtils.isEmpty(oldJson)) {
                    List<DayCommentBean> oldList = JsonUtil.parseDataList(oldJson,
                            DayCommentBean.class);
                    // 本地缓存数据则刷新
                    if (oldList != null && oldList.size() > 0) {
                        if (LogUtils.DEBUG) {
                            LogUtils.d(TAG, "首次从本地加载数据=====>" + oldList.size());
                        }
                        activity.runOnUiThread(new ListUpdateRunnable(this,
                                oldList));
                    }
                }
            }
            return requestDayComments(fetchinfo[0], fetchinfo[1], fetchinfo[2]);
        }

        /** 联网获取数据 **/
        private List<DayCommentBean> requestDayComments(
                String batchid, String token, String userid) {
            // 发送请求获取近期的日报
            Map<String, String> netParamsMap = new HashMap<String, String>();
            // bid, token and userid come from params 0, 1 and 2 in the order set by loadComments.
            netParamsMap.put("bid", batchid);
            netParamsMap.put("token", token);
            netParamsMap.put("userid", userid);
            switch (loadType) {
                case 1:
                    netParamsMap.put("rtype", "new");
                    break;
                case 3:
                    netParamsMap.put("rtype", "old");
                    // Older items are requested from the input time of the last loaded item; rt is
                    // added only when the adapter exists and that time is positive.
                    if (pagerAdapter != null) {
                        // 下一页的时候，取最后一个元素的时间
                        long lastInputtime = pagerAdapter.getLastInputtime();
                        if (lastInputtime > 0) {
                            netParamsMap.put("rt", Long.toString(lastInputtime));
                        }
                    }
                    break;
                default:
                    break;
            }
            // 发送请求获取近期的日报
            String[] result = NetUtils.postRequest(
                    activity.getApplicationContext(),
                    R.string.url_lookDayinfo_one, netParamsMap);
            List<DayCommentBean> list = null;
            // result[0] is the status code and result[1] the body or the message.
            if ("IM_000".equals(result[0])) {
                list = JsonUtil.parseDataList(result[1], DayCommentBean.class);
                // Only a non-empty first-type result overwrites the cache, so pages of older items
                // never replace it.
                if (loadType == 1) {
                    if (list != null && list.size() > 0) {
                        ComponentHolder.getComponent().getDbManager().saveCurrentBabyJson(
                                "baby_day_comment", result[1]);
                    }
                }

            } else if ("IM_001".equals(result[0])) {
                // No data yields an empty list rather than null, so updateList takes its empty
                // branch; a first-type load also deletes the cache.
                hasNoData = true;
                list = new ArrayList<DayCommentBean>();
                /**
                 * 首次请求没有数据时清空缓存
                 */
                if (loadType == 1) {
                    ComponentHolder.getComponent().getDbManager().deleteCurrentBabyJson("baby_day_comment");
                }
            } else {
                // Any other code leaves the list null, and updateList then shows this message.
                errorMessage = result[1];
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<DayCommentBean> result) {
            handleResult(result);
        }

        /**
         * Calls the base onPostExecute itself, since onPostExecute delegates here.
         */
        protected void handleResult(List<DayCommentBean> dayComments) {
            super.onPostExecute(dayComments);
            // The fragment callback with 4 fires for any non-null first-type result, even an empty
            // one.
            if (loadType == 1 && dayComments != null) {
                if (fragmentCallbackListener != null) {
                    fragmentCallbackListener
                            .onFragmentCallBack(4);
                }
                if (dayComments.size()>0){
                    // 控制输入框是否显示
                    BabyInfo babyInfo = ComponentHolder.getComponent()
                            .getAccountService()
                            .getBabyInfo();
                    if (babyInfo != null && viewPager != null) {
                        // The input bar is shown only with data and a day-report status of 1, and
                        // the pager gains 45 dp of bottom padding at the same time.
                        if (babyInfo.getDayReport_status() == 1) {
                            viewPager.setPadding(
                                    0,
                                    0,
                                    0,
                                    DisplayUtils.dip2px(activity, 45.0F));
                            inputLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            }
            // Runs before the dialog is dismissed, so the list is already updated when the dialog
            // closes.
            updateList(dayComments);
            if (mLoadDialogManager != null) {
                mLoadDialogManager.dismiss();
            }
        }

        final synchronized void updateList(List<DayCommentBean> dayComments) {
            // Returns early once the fragment is detached or onDestroyView has nulled viewPager,
            // so a late result touches no views.
            if (BabyDayCommentFragmentNew.this.isAdded() == false || viewPager == null) {
                return;
            }
            if (dayComments == null) {
                // A null list with no server message falls back to c_msg_30.
                if (StringUtils.isEmpty(errorMessage)) {
                    errorMessage = ComponentHolder.getComponent().getContext()
                            .getString(R.string.c_msg_30);
                }
                // With pages already showing, the error appears as a top toast; with none, it
                // fills the prompt text.
                if (pagerAdapter != null && pagerAdapter.getCount() != 0) {
                    ToastUtils.showTextFromTop(activity, errorMessage,
                            getToastAnchorId());
                } else {
                    tv_prompt.setText(errorMessage);
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            } else if (dayComments.size() == 0) {
                // 只处理首次请求没有的问题；其他情况无数据时
                if (loadType == 1) {
                    if (pagerAdapter != null) {
                        pagerAdapter.resetData(null, true);
                    }
                    tv_prompt.setText(getEmptyPromptRes());
                    tv_prompt.setVisibility(View.VISIBLE);
                }
            } else {
                if (tv_prompt.getVisibility() == View.VISIBLE) {
                    tv_prompt.setVisibility(View.GONE);
                }

                if (loadType == 1) {
                    // 第一次刷新
                    if (pagerAdapter == null) {
                        // The first non-empty first-type load creates the adapter with the loading
                        // dialog and audio player.
                        pagerAdapter = new BabyDayCommentPagerAdapter(activity,
                                mLoadDialogManager,dayComments,imageLoader);
                        viewPager.setAdapter(pagerAdapter);

                    } else {
                        // For example, if getNewCount reports 3, the new-count string is formatted
                        // with 3 and toasted.
                        int newCount = pagerAdapter.getNewCount(dayComments);
                        if (newCount > 0) {
                            if (BabyDayCommentFragmentNew.this.getToastAnchorId() == 0) {
                                ToastUtils
                                        .showShortToastOnUI(
                                                activity,
                                                String.format(
                                                        activity.getString(getNewCountPromptRes()),
                                                        newCount));
                            } else {
                                ToastUtils
                                        .showTextFromTop(
                                                activity,
                                                String.format(
                                                        activity.getString(getNewCountPromptRes()),
                                                        newCount),
                                                BabyDayCommentFragmentNew.this.getToastAnchorId());
                            }
                        }
                        pagerAdapter.resetData(dayComments, true);
                        if (pagerAdapter.getCount() > 0) {
                            // The old index is saved before jumping to page 0, so
                            // removeConvertViews knows which page was showing.
                            int preCurrentIndex = currentIndex;
                            viewPager.setCurrentItem(0, true);
                            pagerAdapter.removeConvertViews(viewPager, preCurrentIndex);

                        }
                    }
                } else {
                    // Items from older-item loads are appended after the existing pages.
                    if (pagerAdapter != null) {
                        // 加载数据
                        pagerAdapter.appendData(dayComments);
                    }
                }
                if (pagerAdapter != null) {
                    // The count is refreshed after a reset or an append so the nav buttons match
                    // the pages.
                    pageCount = pagerAdapter.getCount();
                }

            }
            // Reached on every path past the guard, including errors and empty results.
            updateNavButtons();

        }

    }

    @Override
    public void onStop() {
        if (imageLoader != null) {
            // Stops playback when the fragment is no longer visible.
            imageLoader.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Cancels the send and drops the listener before the adapter is destroyed and the views
        // are nulled; updateList's viewPager check relies on that null.
        cancelSendTask();
        sendListener = null;
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
            pagerAdapter = null;
        }
        preButton = null;
        nextButton = null;
        viewPager = null;
        super.onDestroyView();
    }

}
