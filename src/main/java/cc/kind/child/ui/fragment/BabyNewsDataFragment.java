/*
 * Shows the baby-news feed as a pull-to-update list backed by BabyNewsAdapter, whose data starts
 * with an empty bean at position 0 ahead of the real news. Besides returning the list type,
 * getFragmentType reads theme attributes to build the audio and video players and the display
 * parameters that newAdapter passes to the adapter. Taps on avatars, ads, comment areas and flower
 * areas reach onClick. The comment path stores the tapped bean and view in selectedNews and
 * selectedNewsView, so onActivityResult can patch that row when the comment or detail screen
 * returns. Audio stops in onStop, and the players are released in onDestroyView.
 */
package cc.kind.child.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;
import cc.kind.child.adapter.BabyNewsAdapter;
import cc.kind.child.adapter.holder.BabyNewsHolder;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.FlowerHelper;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.babynews.VideoPlayer;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.BabyNewsBean;
import cc.kind.child.bean.BabyNewsParams;
import cc.kind.child.bean.Comment;
import cc.kind.child.bean.ModelBadge;
import cc.kind.child.bean.ParentBean;
import cc.kind.child.application.ListPageType;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.activity.BabyNewsDetailActivityNew;
import cc.kind.child.ui.activity.ParentInfoActivity;
import cc.kind.child.ui.activity.SendCommentActivity;
import cc.kind.child.ui.activity.TeacherInfoActivity;
import cc.kind.child.ui.base.BaseWebActivityNew;
import cc.kind.child.ui.impl.CYPullToUpdateListFragment;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * BabyNews界面
 */
public class BabyNewsDataFragment extends CYPullToUpdateListFragment<BabyNewsBean>
        implements View.OnClickListener {

    private static final String logTag = "<BabyNewsDataFragment>";

    private AudioPlayer audioPlayer;
    private VideoPlayer videoPlayer;
    private BabyNewsParams newsParams;

    // 评论状态保存器
    BabyNewsBean selectedNews;
    /**
     * The row view of the comment area last tapped. Together with selectedNews, it survives the
     * trip to another activity and is read back in onActivityResult.
     */
    View selectedNewsView;

    /**
     * The latest badge is kept even when it cannot be shown yet, so fillData can apply it once the
     * adapter exists.
     */
    ModelBadge badge;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_baby_news_list, null);
    }

    @Override
    public ListPageType getFragmentType() {
        // Every needed value is read before the array is recycled, since a recycled TypedArray
        // must not be read again.
        TypedArray resArray = activity.obtainStyledAttributes(R.styleable.homeAttrs);
        audioPlayer = new AudioPlayer(
                activity,
                resArray.getResourceId(29, 0),
                resArray.getResourceId(30, 0), true);
        videoPlayer = new VideoPlayer(
                activity,
                resArray.getResourceId(33, 0),
                resArray.getResourceId(32, 0));
        // Bound here and unbound in onDestroyView, which also nulls the player.
        videoPlayer.bindService();
        newsParams = new BabyNewsParams(
                resArray.getResourceId(18, 0),
                resArray.getColor(20, 0),
                resArray.getColor(19, 0),
                resArray.getResourceId(24, 0),
                resArray.getResourceId(23, 0),
                resArray.getResourceId(26, 0),
                resArray.getResourceId(25, 0));
        resArray.recycle();
        return ListPageType.TYPE_BABY_NEWS;
    }

    /**
     * 设置徽标信息
     */
    public void setBadge(ModelBadge badge, boolean needRefresh) {
        this.badge = badge;
        if (needRefresh)
            updateBadgeView();
    }

    final void updateBadgeView() {
        // Does nothing until the fragment is attached and has an adapter. fillData calls this
        // again, so a badge set early is not lost.
        if (!isAdded() || mAdapter == null) {
            return;
        }
        // A missing badge resets the shown count to 0.
        if (badge != null) {
            ((BabyNewsAdapter) mAdapter).updateBadge(badge.getUnreadParents());
        } else {
            ((BabyNewsAdapter) mAdapter).updateBadge(0);
        }
    }

    @Override
    public void initPromptView() {
        initPromptView(getView());
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setImageLoader(
                ImageLoader.getInstance());
        mListView.setOnItemClickListener(new NewsItemClickListener(this));
        // An optional outside listener is told once the list view is set up.
        if (fragmentCallbackListener != null) {
            fragmentCallbackListener.onFragmentInitialized(mListView);
        }
    }

    /**
     * 打开宝宝新鲜事详情页面
     * 
     * @param item
     *            当前选中的宝宝新鲜事
     */
    final void openNewsDetail(BabyNewsBean item) {
        // Request code 210 routes the detail screen's result to the matching case in
        // onActivityResult.
        Intent intent = new Intent(activity, BabyNewsDetailActivityNew.class);
        intent.putExtra("INTENT_EXTRA_KEY_DATA", item);
        startActivityForResult(intent, 210);
        activity
                .overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public AutoLoadingListAdapter<BabyNewsBean> newAdapter(
            List<BabyNewsBean> data) {
        // A null list becomes an empty one so the leading empty bean can still be inserted.
        if (data == null) {
            data = new ArrayList<BabyNewsBean>();
        }
        // Inserts an empty bean as the first row. A non-null list passed in by the caller is
        // modified in place.
        data.add(0, new BabyNewsBean());
        // The adapter receives the players and params built in getFragmentType; they are null if
        // that has not run or after onDestroyView.
        return new BabyNewsAdapter(activity, data, videoPlayer, audioPlayer,
                newsParams, mLoadDialogManager, this);
    }

    @Override
    public String getTableName() {
        return "baby_news";
    }

    @Override
    public List<BabyNewsBean> parseData(String jsonString) {
        return JsonUtil.parseDataList(jsonString, BabyNewsBean.class);
    }

    @Override
    public void putExtraNetParams(int page, Map<String, String> param) {
        // Without baby info, neither userid nor bid is added, and param keeps only what the caller
        // already put in it.
        BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (babyInfo != null) {
            param.put("userid", babyInfo.getKindergarten_id());
            param.put("bid", babyInfo.getBaby_id());
        }
    }

    @Override
    protected void fillData() {
        super.fillData();
        updateBadgeView();
    }

    @Override
    public void needRefreshUI() {
        // The adapter gets the current baby info before the base class refresh runs.
        refreshBabyInfo();
        super.needRefreshUI();
    }

    private void refreshBabyInfo() {
        if (mAdapter != null && mAdapter instanceof BabyNewsAdapter) {
            BabyInfo babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
            ((BabyNewsAdapter) mAdapter).updateBabyInfo(babyInfo);
        }
    }

    /**
     * activity返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
        // 219 only redraws the header with fresh baby info.
        case 219:
            if (LogUtils.DEBUG) {
                LogUtils.d(logTag, "baby info or parent info changed=====>");
            }
            refreshHeader();
            break;
        // 209 comes from openSendComment. The returned Comment is merged into the remembered item
        // locally instead of reloading the list.
        case 209:

            if (LogUtils.DEBUG) {
                LogUtils.d(logTag, "baby news changed from send comment=====>");
            }
            if (data == null)
                break;
            Object commentObj = data
                    .getSerializableExtra("INTENT_EXTRA_KEY_DATA");
            if (commentObj == null || !(commentObj instanceof Comment))
                break;
            Comment ommnet = (Comment) commentObj;
            if (selectedNews == null || selectedNewsView == null)
                break;
            // The count goes up by one (for example, 0 becomes 1), and the new comment is put
            // first in the item's list.
            selectedNews.setComment_count(selectedNews.getComment_count() + 1);
            if (selectedNews.getComment() == null) {
                selectedNews.setComment(new ArrayList<Comment>());
            }
            selectedNews.getComment().add(0, ommnet);

            View view = selectedNewsView
                    .findViewById(R.id.baby_news_item_tv_comment);
            if (view == null || !(view instanceof TextView))
                break;
            // A temporary holder with only the comment views is enough for invalidateCommentView
            // to redraw that part of the remembered row.
            BabyNewsHolder holder = new BabyNewsHolder();
            holder.view_comment = selectedNewsView;
            holder.tv_comment = (TextView) view;
            if (mAdapter != null && mAdapter instanceof BabyNewsAdapter) {
                ((BabyNewsAdapter) mAdapter).invalidateCommentView(holder,
                        selectedNews);
            }

            break;
        // 210 comes from openNewsDetail. The returned bean reports either a deletion or updated
        // comment and flower data.
        case 210:

            if (LogUtils.DEBUG) {
                LogUtils
                        .d(logTag, "baby news changed from detail modified=====>");
            }
            if (data == null)
                break;
            Object markResultObj = data
                    .getSerializableExtra("INTENT_EXTRA_KEY_DATA");
            if (markResultObj == null
                    || !(markResultObj instanceof BabyNewsBean))
                break;
            BabyNewsBean news = (BabyNewsBean) markResultObj;
            // A deleteStatus of 1 removes the remembered item; this path needs only selectedNews,
            // not its view.
            if (news.getDeleteStatus() == 1
                    && selectedNews != null && mAdapter != null) {
                mAdapter.removeData(selectedNews);
                mAdapter.notifyDataSetChanged();
                break;
            }
            if (selectedNews == null || selectedNewsView == null)
                break;
            // The full row holder is taken from the remembered view's tag_first tag.
            Object holderObj = selectedNewsView
                    .getTag(R.id.tag_first);
            if (holderObj == null || !(holderObj instanceof BabyNewsHolder))
                break;
            holder = (BabyNewsHolder) holderObj;
            // Each area is redrawn only when its count differs. For example, 2 comments here and 3
            // returned copies both the returned count and the returned list.
            if (selectedNews.getComment_count() != news.getComment_count()) {
                selectedNews.setComment_count(news.getComment_count());
                selectedNews.setComment(news.getComment());
                if (mAdapter != null && mAdapter instanceof BabyNewsAdapter) {
                    ((BabyNewsAdapter) mAdapter).invalidateCommentView(holder,
                            selectedNews);
                }
            }
            // The flower sum and flower status are copied together, then the flower area is
            // redrawn.
            if (selectedNews.getFlowersum() != news.getFlowersum()) {
                selectedNews.setFlowersum(news.getFlowersum());
                selectedNews.setFlowerStatus(news.getFlowerStatus());
                if (mAdapter != null && mAdapter instanceof BabyNewsAdapter) {
                    ((BabyNewsAdapter) mAdapter).invalidateFlowerView(holder,
                            selectedNews);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.baby_news_item_iv_avatar: {
            // tag_first must hold an Integer and tag_second the id String; a missing or wrongly
            // typed tag ends the click.
            Object firstObj = v.getTag(R.id.tag_first);
            Object secondObj = v.getTag(R.id.tag_second);
            if (firstObj == null || !(firstObj instanceof Integer))
                return;
            if (secondObj == null || !(secondObj instanceof String))
                return;
            String id = (String) secondObj;
            // An Integer of -1 opens the teacher page for the id; any other value treats the id as
            // a parent's.
            if (-1 == ((Integer) firstObj).intValue()) {
                // 名师风采
                Intent intent = new Intent(activity, TeacherInfoActivity.class);
                intent.putExtra("INTENT_EXTRA_KEY_TEACHER_ID", id);
                IntentUtils.startActivity(activity, intent,
                        TransitionType.TYPE_LEFT_IN);
            } else {
                // 查看家长信息
                ParentBean parent = ComponentHolder.getComponent().getAccountService().getParentById(id);
                // A cached parent bean is passed whole; otherwise only the parent id is sent.
                Intent intent = new Intent(activity, ParentInfoActivity.class);
                if (parent != null) {
                    intent.putExtra("INTENT_EXTRA_KEY_DATA", parent);
                } else {
                    intent.putExtra("INTENT_EXTRA_KEY_PARENT_ID", id);
                }
                IntentUtils.startActivity(activity, intent,
                        TransitionType.TYPE_LEFT_IN);
            }
            break;
        }
        case R.id.ad_view_root: {
            // The ad view's tag carries the target URL; a null, non-String or empty tag opens
            // nothing.
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof String))
                return;
            final String url = (String) tag;
            if (StringUtils.isEmpty(url))
                return;
            Intent intent = new Intent(activity, BaseWebActivityNew.class);
            intent.putExtra("url", url);
            IntentUtils.startActivity(activity, intent,
                    TransitionType.TYPE_LEFT_IN);
            break;
        }
        case R.id.baby_news_item_view_comment: {
            // 评论
            Object obj = v.getTag();
            if (obj == null || !(obj instanceof BabyNewsBean))
                break;
            // Remembered so the result of the next screen can update this row.
            selectedNews = (BabyNewsBean) obj;
            selectedNewsView = v;
            // With existing comments the detail page opens; with none, the comment editor opens
            // directly.
            if (selectedNews.getComment_count() > 0) {
                openNewsDetail(selectedNews);
            } else {
                openSendComment(selectedNews.getId());
            }
            break;
        }
        case R.id.baby_news_item_view_love: {
            // 献花
            Object obj = v.getTag();
            if (obj == null || !(obj instanceof BabyNewsBean))
                break;
            BabyNewsBean item = (BabyNewsBean) obj;
            // A flowerStatus of 1 means a flower was already given, so repeat taps do nothing.
            if (item.getFlowerStatus() == 1) {
                break;
            }
            if (!NetUtils.checkNetwork(activity.getApplicationContext())) {
                ToastUtils.showShortToast(R.string.c_net_msg5);
                break;
            }

            // Updated locally before sending, so a sum of 4 shows as 5 at once; the outcome of
            // sendFlower is not checked here.
            item.setFlowerStatus(1);
            item.setFlowersum(item.getFlowersum() + 1);

            if (mAdapter != null && mAdapter instanceof BabyNewsAdapter) {
                // A temporary holder with only the flower views lets the adapter redraw this row.
                BabyNewsHolder holder = new BabyNewsHolder();
                holder.view_love = v;
                holder.tv_love = (TextView) v
                        .findViewById(R.id.baby_news_item_tv_love);
                ((BabyNewsAdapter) mAdapter).invalidateFlowerView(holder, item);
            }
            FlowerHelper fh = new FlowerHelper(item);
            fh.sendFlower();
            break;
        }
        default:
            break;
        }
    }

    /**
     * 刷新头部
     */
    public void refreshHeader() {
        refreshBabyInfo();
        if (mAdapter != null) {
            ((BabyNewsAdapter) mAdapter).invalidateHeaderView();
        }
    }

    /**
     * 打开发布评论页面
     * 
     * @param items
     *            被评论的宝宝新鲜事ID
     */
    public void openSendComment(String items) {
        Intent intent = new Intent(activity, SendCommentActivity.class);
        // Request code 209 routes the new comment back to the matching case in onActivityResult.
        intent.putExtra("INTENT_EXTRA_KEY_BABYNEWS_ID", items);
        startActivityForResult(intent, 209);
        activity
                .overridePendingTransition(R.anim.push_left_in, 0);
    }

    @Override
    public void onStop() {
        // stop audio play
        if (audioPlayer != null) {
            // Audio is stopped whenever the fragment stops, so playback does not continue off
            // screen.
            audioPlayer.stop();
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // unbind video play service
        if (videoPlayer != null) {
            // Unbinding pairs with bindService in getFragmentType. Nulling the fields lets the
            // null checks here and in onStop skip released players.
            videoPlayer.unbind();
            videoPlayer = null;
        }

        audioPlayer = null;
        newsParams = null;
        super.onDestroyView();
    }

    public void addNewsItem(BabyNewsBean newsItem) {
        if (mAdapter != null) {
            // Position 1 places the new item right after the empty bean at position 0, ahead of
            // all existing news.
            initPromptView(getView());
            mAdapter.addData(1, newsItem);
            mAdapter.notifyDataSetChanged();
        }
    }

}
