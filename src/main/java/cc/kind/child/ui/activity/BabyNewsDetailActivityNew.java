/*
 * Shows the detail screen for one baby news item that arrives as a BabyNewsBean intent extra.
 * initHeaderView builds a header with the avatar, the "from" line, the time, the text, the
 * location, an image grid or video cover, a voice clip, and the flower and comment counts. That
 * header is shared by a flower-list fragment and a comment-list fragment, which switchFragment
 * swaps inside one container. Flower sends and comment-count changes go through onValuesChanged,
 * which updates the bean and the header labels and marks the data as changed. finish then returns
 * the changed bean as the activity result. onStop stops audio, and onDestroy unbinds the video
 * player, releases the click helper and drops the held references.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.holder.BabyNewsHolder;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.BabyNewsClickHelper;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.FlowerHelper;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.BabyNewsParams;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.Flower;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.callback.IntPairCallback;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.share.ShareClickHelper;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.ui.fragment.CommentListFragment;
import cc.kind.child.ui.fragment.FlowerListFragment;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.dialog.ConfirmDialog;
import cc.kind.child.view.timeview.TimeView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BabyNewsDetailActivityNew extends BaseSwipeBackFragmentActivity
        implements View.OnClickListener, IntPairCallback {

    /**
     * Fragment cache: key 0 holds the flower list and key 1 the comment list. Each is created at
     * most once by switchFragment. onDestroy clears the cache and sets it to null.
     */
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * The fragment currently shown. switchFragment compares against it to skip redundant switches,
     * and callers pass it in as the fragment to hide.
     */
    private Fragment currentFragment;
    /**
     * Null when the intent extra is missing or is not a BabyNewsBean; most handlers then do
     * nothing. onValuesChanged mutates this same instance, and finish returns it.
     */
    BabyNewsBean newsBean;
    /**
     * Inflated once in initHeaderView and handed to both list fragments through setHeaderView, so
     * both lists show the same header instance.
     */
    private View headerView;
    /**
     * Bottom-bar flower button. Its left drawable becomes the flower selector once a flower is
     * sent or already recorded.
     */
    private TextView loveView;
    /**
     * Built from the possibly-null video and audio players. Its shared click listener goes on
     * image cells, the video icon, the voice view and the comment label.
     */
    private BabyNewsClickHelper mediaManager;

    /**
     * Created lazily on the first showMoreDialog call and reused after that.
     */
    ConfirmDialog moreDialog;

    /**
     * Holds the header's child views. It stays null when no bean arrived, and onValuesChanged and
     * the tab cases in onClick check for that.
     */
    BabyNewsHolder headerHolder;

    /**
     * Exists only when the bean has both a video and its cover image. It is bound in
     * initHeaderView and unbound in onDestroy.
     */
    VideoPlayer moveController;
    /**
     * Exists only when the bean has music. onStop stops it.
     */
    private AudioPlayer musicController;
    /**
     * Built from theme attributes in initHeaderView. It supplies the inactive tab text color and
     * the flower selector drawable.
     */
    private BabyNewsParams styleParams;
    /**
     * Set by onValuesChanged. When true, finish attaches the bean as an OK result.
     */
    boolean dataChanged;

    @Override
    protected TransitionType initView() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_baby_news_detail_new);
        ((TextView) findViewById(R.id.common_view_top_tv_title))
                .setText(R.string.c_baby_ui_3);
        // TYPE_RIGHT_OUT is returned whether or not an intent is present.
        TransitionType transitionType = TransitionType.TYPE_RIGHT_OUT;
        initTopLeftView(this);
        loveView = (TextView) findViewById(R.id.baby_news_detail_view_love);

        if (getIntent() != null) {
            Serializable d = getIntent().getSerializableExtra(
                    "INTENT_EXTRA_KEY_DATA");
            // A null or differently typed extra leaves newsBean null, so the header, players and
            // style params are never created.
            if (d != null && d instanceof BabyNewsBean) {
                newsBean = (BabyNewsBean) d;
                initHeaderView();
            }
        } else {
            transitionType = TransitionType.TYPE_RIGHT_OUT;
        }
        return transitionType;
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The bean rides on the share view as its tag, and onShareClick receives this view.
        View shareView = findViewById(R.id.baby_news_detail_share);
        shareView.setTag(newsBean);
        shareView.setOnClickListener(this);
        findViewById(R.id.baby_news_detail_comment).setOnClickListener(this);
        findViewById(R.id.baby_news_detail_love).setOnClickListener(this);

        // The header labels exist only when initHeaderView ran. When this runs after it, these
        // setters replace the media listener that initHeaderView put on tv_comment, so tab taps
        // reach onClick.
        if (headerHolder != null) {
            headerHolder.tv_love.setOnClickListener(this);
            headerHolder.tv_comment.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One dispatcher serves the bottom bar, the title bar and the header views, keyed by view
        // id.
        switch (v.getId()) {
            case R.id.baby_news_detail_share:
                if (newsBean != null) {
                    new ShareClickHelper(this, mLoadDialogManager).onShareClick(v);
                }
                break;

            case R.id.baby_news_detail_comment:
                if (newsBean != null && fragments != null) {
                    // Replying works only after the comment list has been created under key 1. A
                    // null comment means the reply targets no particular comment.
                    Fragment commentFragment = fragments.get(1);
                    if (commentFragment != null
                            && commentFragment instanceof CommentListFragment) {
                        ((CommentListFragment) commentFragment).startReply((Comment) null);
                    }
                }
                break;

            case R.id.baby_news_detail_love:
                if (newsBean != null && headerHolder != null
                        && newsBean.getFlowerStatus() != 1) { // 送过花了，就不执行了

                    // With no network a toast is shown and the switch is left, so no local count
                    // changes.
                    if (!NetUtils.checkNetwork(getApplicationContext())) {
                        ToastUtils.showShortToast(R.string.c_net_msg5);
                        break;
                    }

                    // The UI is updated before the request. Example: a flowersum of 4 becomes 5
                    // and the status becomes 1, so a second tap fails the status check above.
                    // sendFlower's outcome is not checked here.
                    onValuesChanged(0, 1);
                    FlowerHelper flowerHelper = new FlowerHelper(newsBean);
                    flowerHelper.sendFlower();
                }
                break;

            case R.id.baby_news_item_iv_avatar:
                if (newsBean != null) {
                    // The teacher id comes from the bean, matching the tag initHeaderView sets on
                    // the avatar.
                    Intent intent = new Intent(this, TeacherInfoActivity.class);
                    intent.putExtra("INTENT_EXTRA_KEY_TEACHER_ID",
                            newsBean.getTeaid());
                    IntentUtils.startActivity(this, intent,
                            TransitionType.TYPE_LEFT_IN);
                }

                break;

            case R.id.baby_news_item_tv_love:
                // The selected tab gets black text and the underline drawable. The other tab gets
                // the inactive color from styleParams and no drawable. The flower list is then
                // shown.
                if (headerHolder != null) {
                    headerHolder.tv_comment.setTextColor(getResources().getColor(styleParams
                            .getColor_item_bottom()));
                    headerHolder.tv_love.setTextColor(getResources().getColor(
                            R.color.black));
                    headerHolder.tv_comment
                            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    headerHolder.tv_love.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            getResources().getDrawable(R.drawable.bkg_line_corner));
                    switchFragment(currentFragment, 0);
                }
                break;

            case R.id.baby_news_item_tv_comment:
                // Mirror of the flower-tab case: it highlights the comment label and shows the
                // comment list.
                if (headerHolder != null) {
                    headerHolder.tv_love.setTextColor(getResources().getColor(styleParams
                            .getColor_item_bottom()));
                    headerHolder.tv_comment.setTextColor(getResources().getColor(
                            R.color.black));
                    headerHolder.tv_love.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    headerHolder.tv_comment.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                            getResources().getDrawable(R.drawable.bkg_line_corner));
                    switchFragment(currentFragment, 1);

                }
                break;

            case R.id.common_view_top_tv_left:
                finish();
                break;

            case R.id.common_view_top_tv_right:
                showMoreDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        // The comment list is the first tab shown. currentFragment is still null, so it is added
        // without hiding anything.
        switchFragment(currentFragment, 1);
    }

    /**
     * Receives the results of requestDetailData's task, which gets this activity as its callback
     * target.
     */
    private final AsyncTaskCallback<Void, Void, String[]> loadTask = new ParentDynamicCallback(
            this);

    @Override
    public void onValuesChanged(int commentDelta, int flowerDelta) {
        // Once onDestroy or a missing bean has nulled these fields, count updates are ignored.
        if (headerHolder == null || newsBean == null) {
            return;
        }

        // The flag is set before the delta checks, so a call whose deltas are both zero or both
        // rejected still makes finish return the bean.
        dataChanged = true;

        // A delta is applied only if the count stays non-negative. Example: a comment count of 0
        // with delta -1 is ignored, while 3 with delta -1 becomes 2.
        if (commentDelta != 0
                && (newsBean.getComment_count() + commentDelta >= 0)) {
            newsBean.setComment_count(newsBean.getComment_count()
                    + commentDelta);
            headerHolder.tv_comment.setText(new StringBuilder(
                    getString(R.string.c_general_ui_30)).append(" ")
                    .append(newsBean.getComment_count()));

        }

        if (flowerDelta != 0
                && (newsBean.getFlowersum() + flowerDelta >= 0)) {
            newsBean.setFlowersum(newsBean.getFlowersum() + flowerDelta);
            // A negative flower delta clears the sent status. A positive one sets it and appends a
            // locally built flower to the list when that fragment is attached.
            if (flowerDelta < 0) { // 取消了
                newsBean.setFlowerStatus(0);
            } else {    // 加一朵更新
                newsBean.setFlowerStatus(1);
                // setPendingShowLast(1) is set before addFlower. If the fragment is not yet added,
                // no entry is appended here.
                Fragment flowerFragment = fragments.get(0);
                if (flowerFragment != null
                        && flowerFragment instanceof FlowerListFragment
                        && flowerFragment.isAdded()) {
                    ((FlowerListFragment) flowerFragment)
                            .setPendingShowLast(1);
                    ((FlowerListFragment) flowerFragment)
                            .addFlower(buildFlower());
                }
            }
            // The selector drawable is applied for both positive and negative flower deltas.
            loveView.setCompoundDrawablesWithIntrinsicBounds(styleParams.getSelector_flower(), 0, 0, 0);
            headerHolder.tv_love.setText(new StringBuilder(
                    getString(R.string.c_baby_ui_2)).append(" ")
                    .append(newsBean.getFlowersum()));
        }
    }

    /**
     * Builds a flower entry from the logged-in parent's avatar and impact and the current baby's
     * name. If either account record is missing, an empty Flower is returned.
     */
    private Flower buildFlower() {
        Flower f = new Flower();
        BabyInfo baby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        LoginInfo login = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        if (baby != null && login != null) {
            f.setThumb(login.getParent_avatar());
            f.setBtitle(baby.getBaby_name());
            f.setImpact(login.getImpact());
        }
        return f;
    }

    /**
     * Shows the flower list (index 0) or the comment list (any other index). The flower list is
     * built once and cached under key 0. The comment list is built once and cached under
     * key 1. lastFragment is hidden when the target is added or shown; callers pass
     * currentFragment for it.
     */
    public void switchFragment(Fragment lastFragment, int index) {
        BaseFragment targetFragment = null;
        if (index == 0) {
            // Looking up the cached flower list returns null on the first switch, which triggers
            // creation below.
            targetFragment = (FlowerListFragment) fragments.get(0);
            if (targetFragment == null) {
                // A new flower list is keyed by the news id and told to show flowersum entries as
                // pending. Its flower list starts as null.
                targetFragment = new FlowerListFragment();
                ((FlowerListFragment) targetFragment).setHeaderView(headerView);
                if (newsBean != null) {
                    ((FlowerListFragment) targetFragment).setKeyword(newsBean
                            .getId());
                    ((FlowerListFragment) targetFragment)
                            .setPendingShowLast(newsBean.getFlowersum());
                }
                ((FlowerListFragment) targetFragment).setFlowers(null);
                // Caching here means later switches reuse this instance and keep its state.
                fragments.put(0, targetFragment);
            }

        } else {
            // A CommentListFragment is made on the first switch to comments. It takes the bean's
            // current comment list and id, and reports count changes back through onValuesChanged.
            targetFragment = (CommentListFragment) fragments.get(1);
            if (targetFragment == null) {
                targetFragment = new CommentListFragment();
                ((CommentListFragment) targetFragment).setHeaderView(headerView);
                ((CommentListFragment) targetFragment)
                        .setCommentCountListener(this);
                if (newsBean != null) {
                    ((CommentListFragment) targetFragment).setComments(newsBean
                            .getComment());
                    ((CommentListFragment) targetFragment).setBabynewsId(newsBean
                            .getId());
                } else {
                    ((CommentListFragment) targetFragment).setComments(null);
                }
                fragments.put(1, targetFragment);
            }
        }
        // Either cached fragment can equal currentFragment here, so returning early only
        // avoids re-showing a list when it is already visible.
        if (targetFragment == currentFragment) {
            return;
        }

        // currentFragment is updated before the transaction commits, so a rapid second call
        // already sees the new target.
        currentFragment = targetFragment;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fm = manager.beginTransaction();
        // The first display adds the fragment to the container. Later displays only hide and show
        // it, so lists are never re-added.
        if (!targetFragment.isAdded()) {
            if (lastFragment != null) {
                fm.hide(lastFragment)
                        .add(R.id.baby_news_detail_fl_fragment, targetFragment)
                        .commit();
            } else {
                fm.add(R.id.baby_news_detail_fl_fragment, targetFragment)
                        .commit();
            }
        } else {
            fm.hide(lastFragment).show(targetFragment).commit();
        }
    }

    @Override
    public void finish() {
        // The result reuses the input extra key, so the caller reads the updated bean the same way
        // it passed it in.
        if (dataChanged) {
            Intent result = new Intent();
            result.putExtra("INTENT_EXTRA_KEY_DATA", newsBean);
            setResult(Activity.RESULT_OK, result);
        }
        super.finish();
    }

    @Override
    protected void onStop() {

        // Only audio is stopped when the screen leaves the foreground. The video player stays
        // bound until onDestroy.
        if (musicController != null) {
            musicController.stop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Players and helpers are released before the fields that refer to them are nulled. After
        // this, the null checks in onValuesChanged and onClick turn late callbacks into no-ops.
        if (moveController != null) {
            moveController.unbind();
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (mediaManager != null) {
            mediaManager.release();
            mediaManager = null;
        }
        currentFragment = null;
        headerView = null;
        styleParams = null;
        musicController = null;
        headerHolder = null;
        newsBean = null;

        super.onDestroy();
    }

    private void initHeaderView() {
        // 更多
        LoginInfo info = ComponentHolder.getComponent().getAccountService().getLoginInfo();
        // The "more" button is wired and given its icon only when the item's parid equals the
        // logged-in parent's id. Otherwise it gets no listener here.
        if (info != null && newsBean.getParid() != null
                && newsBean.getParid().equals(info.getParent_id())) {
            TextView rightV = (TextView) findViewById(R.id.common_view_top_tv_right);
            rightV.setOnClickListener(this);
            Drawable moreDrawable = getResources().getDrawable(
                    R.drawable.selector_btn_more_white);
            // setCompoundDrawables draws nothing unless bounds are set first, so they are set here
            // from the drawable's minimum size.
            moreDrawable.setBounds(0, 0, moreDrawable.getMinimumWidth(),
                    moreDrawable.getMinimumHeight());
            rightV.setCompoundDrawables(null, null, moreDrawable, null);
        }

        // Theme attributes are read by position from homeAttrs. Every read must happen before
        // recycle below.
        TypedArray selectors = obtainStyledAttributes(R.styleable.homeAttrs);
        headerHolder = new BabyNewsHolder();
        // A video player is created only when both the video and its cover are non-empty. This is
        // the same test that later picks the video branch, which calls updateDownloadStatus on it.
        if (!StringUtils.isEmpty(newsBean.getMove())
                && !StringUtils.isEmpty(newsBean.getMove_img())) {

            moveController = new VideoPlayer(this,
                    selectors.getResourceId(33, 0), selectors
                    .getResourceId(32, 0),
                    new BabyNewsRefreshCallback(this));
            moveController.bindService();
        }

        if (!StringUtils.isEmpty(newsBean.getMusic())) {
            musicController = new AudioPlayer(getApplicationContext(),
                    selectors.getResourceId(29, 0), selectors
                    .getResourceId(30, 0), false);
        }
        // Only styleParams' tab color and flower selector are read in this activity.
        styleParams = new BabyNewsParams(selectors.getResourceId(18, 0),
                selectors.getColor(20, 0), selectors.getColor(19, 0),
                selectors.getResourceId(24, 0), selectors.getResourceId(23, 0),
                selectors.getResourceId(26, 0), selectors.getResourceId(25, 0));
        // The TypedArray must not be read after this call.
        selectors.recycle();
        // mediaManager receives moveController and musicController, either of which may be null.
        mediaManager = new BabyNewsClickHelper(this, mLoadDialogManager, moveController,
                musicController);
        // The header is inflated without a parent because the list fragments attach it.
        headerView = View.inflate(this,
                R.layout.activity_baby_news_detail_header, null);
        headerHolder.iv_avatar = (ImageView) headerView
                .findViewById(R.id.baby_news_item_iv_avatar);
        headerHolder.tv_name = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_name);
        headerHolder.tv_from = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_from);
        headerHolder.tv_date = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_date);
        headerHolder.tv_time = (TimeView) headerView
                .findViewById(R.id.baby_news_item_tv_time);
        headerHolder.tv_content = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_content);
        headerHolder.tv_love = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_love);
        headerHolder.tv_comment = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_comment);
        headerHolder.tv_downloadstatus = (TextView) headerView
                .findViewById(R.id.babynews_item_tv_downloadstatus);
        headerHolder.pb_downloadprogress = (ProgressBar) headerView
                .findViewById(R.id.babynews_item_pb_downloadprogress);
        headerHolder.iv_video = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_video);
        headerHolder.gl = (GridLayout) headerView
                .findViewById(R.id.babynews_item_gl);
        // There are nine image cells, so at most nine images are shown even when the bean holds
        // more.
        headerHolder.iv_imgs = new ImageView[9];
        headerHolder.iv_imgs[0] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img1);
        headerHolder.iv_imgs[1] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img2);
        headerHolder.iv_imgs[2] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img3);
        headerHolder.iv_imgs[3] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img4);
        headerHolder.iv_imgs[4] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img5);
        headerHolder.iv_imgs[5] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img6);
        headerHolder.iv_imgs[6] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img7);
        headerHolder.iv_imgs[7] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img8);
        headerHolder.iv_imgs[8] = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_img9);

        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(this);
        int screenWidth = dm.widthPixels;

        // Example: a 1080 px screen with 30 px padding gives (1080 - 60) / 3 = 340 px per cell. wh
        // is 3 dp in pixels, so at density 3 it is 9 px and each image is 331 px square.
        int gvWidth = (dm.widthPixels - getResources().getDimensionPixelSize(
                R.dimen.baby_news_item_padding) * 2) / 3;
        int wh = DisplayUtils.dip2px(getApplicationContext(), 3.0F);

        // This pass makes all nine cells 340-by-340-style squares. The image branch below resizes
        // them per image count.
        for (int i = 0; i < 9; i++) {
            ViewGroup.LayoutParams params;
            ViewGroup.LayoutParams iParams__ = headerHolder.iv_imgs[i].getLayoutParams();
            // Cell 0 sits one level deeper, so its size is set on its grandparent, while every
            // other cell is sized on its direct parent.
            if (i == 0) {
                ViewGroup parentV = (ViewGroup) headerHolder.iv_imgs[i].getParent();
                params = ((View) parentV.getParent()).getLayoutParams();
            } else {
                params = ((ViewGroup) headerHolder.iv_imgs[i].getParent()).getLayoutParams();
            }
            params.width = gvWidth;
            params.height = gvWidth;
            iParams__.width = gvWidth - wh;
            iParams__.height = gvWidth - wh;
        }

        headerHolder.view_voice = headerView
                .findViewById(R.id.babynews_item_ll_voice);

        headerHolder.tv_audio_time = (TextView) headerView
                .findViewById(R.id.babynews_item_tv_musictime);

        headerHolder.pb_audio = (ProgressBar) headerView
                .findViewById(R.id.babynews_item_pb_progress);
        headerHolder.iv_audio = (ImageView) headerView
                .findViewById(R.id.babynews_item_iv_voice);
        headerHolder.tv_location = (TextView) headerView
                .findViewById(R.id.baby_news_item_tv_location);

        // The tag holds the teacher id, and the click is handled by the avatar case in onClick.
        headerHolder.iv_avatar.setTag(newsBean.getTeaid());
        headerHolder.iv_avatar.setOnClickListener(this);
        // 头像
        if (!StringUtils.isEmpty(newsBean.getAvatarUrl())) {
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey_thumb(newsBean.getAvatarUrl(),
                            "!t150"), headerHolder.iv_avatar,
                    ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(
                    new StringBuilder("drawable://")
                            .append(R.drawable.avatar_default_female)
                            .toString(), headerHolder.iv_avatar,
                    ComponentHolder.getComponent().getImageOptions().getAvatarOptions());
        }
        // 姓名
        headerHolder.tv_name.setText(newsBean.getName());

        // 来自
        SpannableStringBuilder babyNamestringBuilder;
        // An impact of -1 uses the formatted publisher-name string. Any other value builds prefix,
        // baby name (or a fallback string) and the impact label.
        if (newsBean.getImpact() != -1) {
            babyNamestringBuilder = new SpannableStringBuilder()
                    .append(getString(R.string.c_general_ui_89));
            BabyInfo info1 = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            if (info1 != null && !StringUtils.isEmpty(info1.getBaby_name())) {
                babyNamestringBuilder.append(info1.getBaby_name());
            } else {
                babyNamestringBuilder.append(getString(R.string.c_general_ui_70));
            }
            appendImpactText(newsBean.getImpact(), babyNamestringBuilder);
        } else {
            babyNamestringBuilder = new SpannableStringBuilder(String.format(getString(R.string.c_general_ui_91),
                    newsBean.getPublishName()));
        }
        // The color span covers as many leading characters as the c_general_ui_89 string is long,
        // in both branches.
        babyNamestringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(styleParams
                .getColor_item_bottom())), 0, getString(R.string.c_general_ui_89)
                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        headerHolder.tv_from.setText(babyNamestringBuilder);

        if (newsBean.getInputtime() > 0) {
            // The timestamp is in seconds. Multiplying by 1000L makes the product a long, so an
            // int value cannot overflow on the way to milliseconds.
            Date date1 = new
                    Date(newsBean.getInputtime() * 1000L);
            headerHolder.tv_date.setText(DateTimeUtil.friendly_time(date1));
            // 时间轴
            int[] ttimes = DateTimeUtil.getTime(newsBean.getInputtime());
            // The first two elements of getTime's array feed the time view, with 0 as its third
            // argument.
            headerHolder.tv_time.setTime(ttimes[0], ttimes[1], 0);
        } else { // 如果时间不对，暂不显示
            // A timestamp of zero or less leaves the date empty and resets the time view to zeros.
            headerHolder.tv_date.setText(null);
            headerHolder.tv_time.setTime(0, 0, 0);
        }
        // 内容
        if (!StringUtils.isEmpty(newsBean.getDescription())) {
            headerHolder.tv_content.setText(newsBean.getDescription());
            headerHolder.tv_content.setVisibility(View.VISIBLE);
        } else {
            headerHolder.tv_content.setText(null);
            headerHolder.tv_content.setVisibility(View.GONE);
        }
        // 地理位置
        if (!StringUtils.isEmpty(newsBean.getLocation())) {
            headerHolder.tv_location.setVisibility(View.VISIBLE);
            headerHolder.tv_location.setText(newsBean.getLocation());
        } else {
            headerHolder.tv_location.setText(null);
            headerHolder.tv_location.setVisibility(View.GONE);
        }
        // The selector is set only for an already-sent flower. onValuesChanged sets it after a new
        // send.
        if (newsBean.getFlowerStatus() == 1) {
            loveView.setCompoundDrawablesWithIntrinsicBounds(
                    styleParams.getSelector_flower(), 0, 0, 0);
        }
        headerHolder.tv_love.setText(new StringBuilder(
                getString(R.string.c_baby_ui_2)).append(" ").append(
                newsBean.getFlowersum()));

        headerHolder.tv_comment.setText(new StringBuilder(
                getString(R.string.c_general_ui_30)).append(" ")
                .append(newsBean.getComment_count()));
        // The comment label initially uses the media click listener.
        headerHolder.tv_comment.setOnClickListener(mediaManager.getClickListener());
        // 图片
        if (newsBean.getImg() != null && newsBean.getImg().size() > 0) {
            headerHolder.gl.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams gl__ = (LinearLayout.LayoutParams) headerHolder.gl
                    .getLayoutParams();
            // On a 1080 px screen with 340 px cells: 1 image gives 864x648 in a 1x1 grid, 2 give
            // 1020x510 in 1x2, and 3 give 1020x340 in 1x3. 7 to 9 give 1020x1020 in 3x3, and 4 to
            // 6 or more than 9 give 1020x680 in 2x3.
            switch (newsBean.getImg().size()) {
                case 1:
                    gl__.width = screenWidth * 4 / 5;
                    gl__.height = gl__.width * 3 / 4;
                    headerHolder.gl.setRowCount(1);
                    headerHolder.gl.setColumnCount(1);
                    break;
                case 2:
                    gl__.width = gvWidth * 3;
                    gl__.height = gvWidth * 3 / 2;
                    headerHolder.gl.setRowCount(1);
                    headerHolder.gl.setColumnCount(2);
                    break;
                case 3:
                    gl__.width = gvWidth * 3;
                    gl__.height = gvWidth;
                    headerHolder.gl.setRowCount(1);
                    headerHolder.gl.setColumnCount(3);
                    break;
                case 7:
                case 8:
                case 9:
                    gl__.width = gvWidth * 3;
                    gl__.height = gvWidth * 3;
                    headerHolder.gl.setRowCount(3);
                    headerHolder.gl.setColumnCount(3);
                    break;
                default:
                    gl__.width = gvWidth * 3;
                    gl__.height = gvWidth * 2;
                    headerHolder.gl.setRowCount(2);
                    headerHolder.gl.setColumnCount(3);
                    break;
            }
            // In image mode the video icon is hidden and its tags and listener are cleared, so the
            // cells carry no video state.
            headerHolder.iv_video.setVisibility(View.GONE);
            headerHolder.iv_video.setTag(R.id.tag_first, null);
            headerHolder.iv_video.setTag(R.id.tag_second, null);
            headerHolder.iv_video.setOnClickListener(null);

            headerHolder.tv_downloadstatus.setVisibility(View.GONE);
            headerHolder.pb_downloadprogress.setVisibility(View.GONE);

            for (int i = 0; i < headerHolder.iv_imgs.length; i++) {
                ViewGroup.LayoutParams pp;
                ViewGroup.LayoutParams iParams_ = headerHolder.iv_imgs[i].getLayoutParams();
                if (i == 0) {
                    ViewGroup parentV = (ViewGroup) headerHolder.iv_imgs[i].getParent();
                    pp = ((View) parentV.getParent()).getLayoutParams();
                } else {
                    pp = ((ViewGroup) headerHolder.iv_imgs[i].getParent()).getLayoutParams();
                }
                // Cells up to the image count are sized per layout. Example: with 2 images each
                // cell is 510 px and each image 501 px on the screen above.
                if (i < newsBean.getImg().size()) {
                    switch (newsBean.getImg().size()) {
                        case 1:
                            pp.width = screenWidth * 4 / 5;
                            pp.height = pp.width * 3 / 4;
                            iParams_.width = screenWidth * 4 / 5 - wh;
                            iParams_.height = pp.width * 3 / 4 - wh;
                            break;
                        case 2:
                            pp.width = gvWidth * 3 / 2;
                            pp.height = gvWidth * 3 / 2;
                            iParams_.width = gvWidth * 3 / 2 - wh;
                            iParams_.height = gvWidth * 3 / 2 - wh;
                            break;
                        default:
                            pp.width = gvWidth;
                            pp.height = gvWidth;
                            iParams_.width = gvWidth - wh;
                            iParams_.height = gvWidth - wh;
                            break;
                    }

                    headerHolder.iv_imgs[i].setVisibility(View.VISIBLE);
                    // Each image loads with the "!300" thumbnail suffix.
                    ImageLoader.getInstance().displayImage(
                            StringUtils.makeToUpyunKey_thumb(newsBean.getImg()
                                    .get(i), "!300"),
                            headerHolder.iv_imgs[i],
                            ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
                    ((View) headerHolder.iv_imgs[i].getParent()).setTag(
                            R.id.tag_first, newsBean);
                    ((View) headerHolder.iv_imgs[i].getParent())
                            .setTag(R.id.tag_second, null);
                    ((View) headerHolder.iv_imgs[i].getParent())
                            .setOnClickListener(mediaManager.getClickListener());

                } else {
                    // Unused cells shrink to zero size and have their tags cleared, so the grid
                    // collapses around the shown images.
                    pp.width = 0;
                    pp.height = 0;
                    iParams_.width = 0;
                    iParams_.height = 0;
                    ((View) headerHolder.iv_imgs[i].getParent()).setTag(R.id.tag_first, null);
                    ((View) headerHolder.iv_imgs[i].getParent()).setTag(R.id.tag_second, null);
                    headerHolder.iv_imgs[i].setVisibility(View.GONE);
                }
            }

            // 处理视频
        } else if (!StringUtils.isEmpty(newsBean.getMove())
                && !StringUtils.isEmpty(newsBean.getMove_img())) {
            // Video mode uses a single 4:3 cell at four fifths of the screen width, e.g. 864x648
            // on a 1080 px screen.
            headerHolder.gl.setVisibility(View.VISIBLE);
            headerHolder.iv_video.setVisibility(View.VISIBLE);
            headerHolder.tv_downloadstatus.setVisibility(View.VISIBLE);
            headerHolder.pb_downloadprogress.setVisibility(View.VISIBLE);
            headerHolder.gl.setRowCount(1);
            headerHolder.gl.setColumnCount(1);

            LinearLayout.LayoutParams gl_ = (LinearLayout.LayoutParams) headerHolder.gl
                    .getLayoutParams();
            if (gl_ != null) {
                gl_.width = screenWidth * 4 / 5;
                gl_.height = gl_.width * 3 / 4;
            }

            // moveController is non-null here because this branch uses the same condition that
            // created it.
            moveController.updateDownloadStatus(newsBean.getMove(), headerHolder);
            // 第1个图
            ViewGroup parentV = (ViewGroup) headerHolder.iv_imgs[0].getParent();
            ViewGroup.LayoutParams pp = ((View) parentV.getParent()).getLayoutParams();
            if (pp != null) {
                pp.width = screenWidth * 4 / 5;
                pp.height = pp.width * 3 / 4;
            }

            ViewGroup.LayoutParams iParams_ = headerHolder.iv_imgs[0].getLayoutParams();
            if (iParams_ != null) {
                iParams_.width = screenWidth * 4 / 5 - wh;
                iParams_.height = pp.width * 3 / 4 - wh;
            }

            headerHolder.iv_imgs[0].setVisibility(View.VISIBLE);
            // The cover image loads through makeToUpyunKey, without a thumbnail suffix.
            ImageLoader.getInstance().displayImage(
                    StringUtils.makeToUpyunKey(newsBean.getMove_img()),
                    headerHolder.iv_imgs[0],
                    ComponentHolder.getComponent().getImageOptions().getDefaultOptions());
            ((View) headerHolder.iv_imgs[0].getParent()).setTag(R.id.tag_first, newsBean);
            ((View) headerHolder.iv_imgs[0].getParent())
                    .setTag(R.id.tag_second, headerHolder);
            ((View) headerHolder.iv_imgs[0].getParent())
                    .setOnClickListener(mediaManager.getClickListener());

            // The play icon shares the cover cell's tags and listener, so tapping either reaches
            // the media click helper with the same data.
            headerHolder.iv_video.setTag(R.id.tag_first, newsBean);
            headerHolder.iv_video.setTag(R.id.tag_second, headerHolder);
            headerHolder.iv_video.setOnClickListener(mediaManager.getClickListener());
        } else {
            // With neither images nor video, the whole grid is hidden.
            headerHolder.gl.setVisibility(View.GONE);
        }

        if (!StringUtils.isEmpty(newsBean.getMusic())) {
            headerHolder.view_voice.setTag(R.id.tag_first, newsBean);
            headerHolder.view_voice.setTag(R.id.tag_second, headerHolder);
            headerHolder.view_voice.setOnClickListener(mediaManager.getClickListener());
            headerHolder.view_voice.setVisibility(View.VISIBLE);
            // The duration label is timecount followed by a double-quote character, e.g. 12
            // becomes 12".
            headerHolder.tv_audio_time.setText(new StringBuilder(String
                    .valueOf(newsBean.getTimecount())).append("\"").toString());
            // musicController exists here because it was created under the same non-empty music
            // test.
            musicController.bindHolder(newsBean.getMusic(),
                    newsBean.getTimecount(), headerHolder);

        } else {
            // Without music, the voice view's tags and listener are cleared and the view is
            // hidden.
            headerHolder.view_voice.setTag(R.id.tag_first, null);
            headerHolder.view_voice.setTag(R.id.tag_second, null);
            headerHolder.view_voice.setOnClickListener(null);
            headerHolder.view_voice.setVisibility(View.GONE);
        }

    }

    private void showMoreDialog() {
        // The dialog is created once and reconfigured with the same settings on every call.
        if (moreDialog == null) {
            moreDialog = new ConfirmDialog(this,
                    R.style.dialog_untran);
        }

        moreDialog
                .withTitle(R.string.c_general_ui_1)
                .withMessage(R.string.c_baby_alert_2)
                .cancelableOnTouchOutside(false)
                .withDuration(300)
                .withEffect(DialogAnimation.SlideBottom)
                .withButton1Text(R.string.c_general_ui_57)
                .withButton2Text(R.string.c_general_ui_2)
                .withCustomView(R.layout.custom_view, this)
                .setButton1Click(new NewsDetailDismissClickListener(this))
                        // 点击动作
                .setButton2Click(new NewsDialogDismissListener(this));

        // The dialog is skipped while the activity is finishing, and any exception from show is
        // printed instead of propagated.
        if (!isFinishing()) {
            try {
                moreDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Impact values 0 through 6 each append their own label. Any other value falls back to the
     * label used for 0.
     */
    private void appendImpactText(int impactType, SpannableStringBuilder stringBuilder) {
        switch (impactType) {
            case 0:
                stringBuilder.append(getString(R.string.c_general_ui_74));
                break;
            case 1:
                stringBuilder.append(getString(R.string.c_general_ui_75));
                break;
            case 2:
                stringBuilder.append(getString(R.string.c_general_ui_76));
                break;
            case 3:
                stringBuilder.append(getString(R.string.c_general_ui_77));
                break;
            case 4:
                stringBuilder.append(getString(R.string.c_general_ui_78));
                break;
            case 5:
                stringBuilder.append(getString(R.string.c_general_ui_79));
                break;
            case 6:
                stringBuilder.append(getString(R.string.c_general_ui_80));
                break;
            default:
                stringBuilder.append(getString(R.string.c_general_ui_74));
                break;
        }
    }

    final void requestDetailData() {
        CallbackTask<Void, Void, String[]> mTask = new CallbackTask<Void, Void, String[]>();

        Map<String, String> netParamsMap = new HashMap<String, String>();
        // Without a bean the parameter map stays empty and no dt_id is sent.
        if (newsBean != null)
            netParamsMap.put("dt_id", newsBean.getId());

        RequestType type = new RequestType();
        type.setNetParamsMap(netParamsMap);

        mTask.setRequestType(type);
        // Results arrive at loadTask, the callback object held by this activity.
        mTask.setCallback(loadTask);
        mTask.start2(new Void[0]);
    }

}
