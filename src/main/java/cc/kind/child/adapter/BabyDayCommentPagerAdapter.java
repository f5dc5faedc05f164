/*
 * Shows one daily report per ViewPager page: each page is a ListView whose header holds the date,
 * the baby avatar and six state slots chosen by integer codes, and whose rows come from a
 * BabyDayCommentMsgAdapterNew. Page views and message adapters are cached in four slots keyed by
 * getConvertViewPosition, so positions four apart share one view and one adapter, and
 * instantiateItem rebinds the slot on every call. mList is the single data source: resetData and
 * appendData change it and notify the pager. After onDestroy the maps are null and the adapter
 * must not be bound again.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.BabyDayCommentMsg;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.DayCommentBean;
import cc.kind.child.babynews.AudioPlayer;
import cc.kind.child.babynews.ProgressHelper;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.Destroyable;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日报告适配，简单使用私有ViewHolder内部类做了一下item控件的缓存
 *
 */
public class BabyDayCommentPagerAdapter extends PagerAdapter implements Destroyable {
    /**
     * 每一页 数据的adapter
     */
    private SparseArray<BabyDayCommentMsgAdapterNew> msgAdapterMap = new SparseArray<>();


    /**
     * Page holders keyed by slot (0 to 3), so at most four page layouts are ever inflated; a
     * holder is reused for every position that maps to its slot.
     */
    private SparseArray<ViewHolder> convertViewMap = new SparseArray<>();


    /**
     * Scratch reference to the bean being bound in instantiateItem; it has no meaning between
     * calls and is nulled by resetData and onDestroy.
     */
    private DayCommentBean data;


    /**
     * Scratch holder reassigned by each instantiateItem call; it is not tied to any one page.
     */
    private ViewHolder holder;


    /**
     * Slot of the position currently being bound, shared by the steps of instantiateItem.
     */
    private int convertViewIndex;

    private DisplayImageOptions mAvatarOptionsForBaby = ComponentHolder.getComponent().getImageOptions().getAvatarOptions();
    /**
     * Options used for the state images loaded from assets.
     */
    private DisplayImageOptions mNoCacheOnDiskOptions =ComponentHolder.getComponent().getImageOptions().getThumbnailOptions();

    /**
     * Text of the placeholder message shown when a report has no messages.
     */
    private final String daycomment_msg_nodata = ComponentHolder.getComponent().getContext().getString(R.string.c_dayRPT_msg_1);


    private Context context;

    /**
     * State labels are read once in the constructor; the numeric suffix matches the code value
     * that selects it, e.g. mood code 2 shows mood_2.
     */
    private final String tw_1;
    private final String tw_2;

    private final String dinner_1;
    private final String dinner_2;
    private final String dinner_3;

    private final String mood_1;
    private final String mood_2;
    private final String mood_3;

    private final String water_1;
    private final String water_2;
    private final String water_3;

    private final String sleep_1;
    private final String sleep_2;
    private final String sleep_3;

    private final String shit_1;
    private final String shit_2;
    private final String shit_3;


    /**
     * Stays null if no baby info was available; instantiateItem then shows the default avatar
     * drawable.
     */
    private String baby_thumb;
    private AudioPlayer mAudioHelper;
    private Activity activity;


    private ProgressHelper mLoadDialogManager;

    /**
     * Held by reference, not copied: resetData clears it in place, appendData adds to it and
     * onDestroy clears it.
     */
    private List<DayCommentBean> mList;

    /**
     * 构造函数
     *
     * @param list
     */
    public BabyDayCommentPagerAdapter(Activity activity, ProgressHelper loadingProgressDialogManager,
                                      List<DayCommentBean> list, AudioPlayer audioHelper) {
        this.activity = activity;
        mLoadDialogManager = loadingProgressDialogManager;
        mList = list;
        mAudioHelper = audioHelper;

        // The account service may return no baby, in which case the avatar key is simply left
        // unset.
        BabyInfo nowbaby = ComponentHolder.getComponent().getAccountService().getBabyInfo();
        if (nowbaby != null) {
            baby_thumb = nowbaby.getBaby_thumb();
        }

        context = ComponentHolder.getComponent().getContext();

        tw_1 = context.getString(R.string.c_dayRPT_state41);
        tw_2 = context.getString(R.string.c_dayRPT_state42);

        dinner_1 = context.getString(R.string.c_dayRPT_state11);
        dinner_2 = context.getString(R.string.c_dayRPT_state12);
        dinner_3 = context.getString(R.string.c_dayRPT_state13);

        mood_1 = context.getString(R.string.c_dayRPT_state61);
        mood_2 = context.getString(R.string.c_dayRPT_state62);
        mood_3 = context.getString(R.string.c_dayRPT_state63);

        water_1 = context.getString(R.string.c_dayRPT_state21);
        water_2 = context.getString(R.string.c_dayRPT_state22);
        water_3 = context.getString(R.string.c_dayRPT_state23);

        sleep_1 = context.getString(R.string.c_dayRPT_state31);
        sleep_2 = context.getString(R.string.c_dayRPT_state32);
        sleep_3 = context.getString(R.string.c_dayRPT_state33);

        shit_1 = context.getString(R.string.c_dayRPT_state51);
        shit_2 = context.getString(R.string.c_dayRPT_state52);
        shit_3 = context.getString(R.string.c_dayRPT_state53);
    }


    /**
     * Only stores the key; pages already bound keep the old avatar until instantiateItem runs for
     * them again.
     */
    public void updateBabyAvatar(String baby_thumb) {
        this.baby_thumb = baby_thumb;

    }


    @Override
    public void onDestroy() {

        if (mList != null) {
            mList.clear();
            mList = null;
        }
        data = null;
        mNoCacheOnDiskOptions = null;
        mAudioHelper = null;


        if (msgAdapterMap != null) {
            for (int i = 0; i < msgAdapterMap.size(); i++) {
                // Each cached message adapter is destroyed before the map is dropped; afterwards
                // both maps are null, so instantiateItem, getMsgAdapter and getItemView would fail
                // with a NullPointerException.
                msgAdapterMap.get(msgAdapterMap.keyAt(i)).onDestroy();
            }

            msgAdapterMap.clear();
            msgAdapterMap = null;
        }


        if (convertViewMap != null) {
            convertViewMap.clear();
            convertViewMap = null;
        }
    }


    /**
     * Looks up by slot, not by position: position 3 maps to (3+1)%4 = 0, and positions 0 and 4
     * both map to slot 1, so the result is whichever report was bound into that slot last.
     */
    public BabyDayCommentMsgAdapterNew getMsgAdapter(int position) {
        return msgAdapterMap.get(getConvertViewPosition(position));
    }


    /**
     * Returns 0 when the list is null or empty; times are in seconds, since instantiateItem
     * multiplies them by 1000 before building a Date.
     */
    public long getLastInputtime() {

        if (mList != null && mList.size() > 0) {
            return mList.get(mList.size() - 1).getInputtime();
        } else {
            return 0;
        }
    }


    /**
     * getNewCount treats this first entry as the newest report already shown.
     */
    public long getFirstInputtime() {

        if (mList != null && mList.size() > 0) {
            return mList.get(0).getInputtime();
        } else {
            return 0;
        }
    }


    /**
     * Only emptiness is checked; an index outside 0..size-1 on a non-empty list throws.
     */
    public DayCommentBean getDataAtPosition(int position) {

        if (mList != null && mList.size() > 0) {

            return mList.get(position);
        }

        return null;
    }


    /**
     * Linear scan returning the first match; every element must have a non-null id, or equals
     * throws.
     */
    public DayCommentBean findDataById(String id) {

        if (mList != null && mList.size() > 0) {
            for (DayCommentBean model : mList) {
                if (model.getId().equals(id)) {
                    return model;
                }
            }
        }

        return null;
    }


    /**
     * 根据id找到 这个数据的 位置
     *
     * @param id
     * @return -1表示没找到
     */
    public int findPositionById(String id) {

        if (mList != null && mList.size() > 0) {

            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(id))
                    return i;
            }
        }

        return -1;
    }


    /**
     * 有新数据来时，比较 新数据的第一条 和现在列表中的第一条比。返回 获取到的数据中，有多少数据是新的。
     *
     * @param data_newFromServer 新获取的数据
     * @return 0 为没有新数据或 数据出错。
     */
    public int getNewCount(List<DayCommentBean> data_newFromServer) {

        // Counts server items placed before the current first item. Example: current first time
        // 500, server times [700, 600, 500, 400] gives 2; a matching first item, an unfound time
        // or a current first time of 0 gives 0.
        int count = 0;

        if (data_newFromServer == null || data_newFromServer.isEmpty()) return count;

        if (getCount() > 0) {
            long firstT = getFirstInputtime();
            if (firstT > 0) {
                if (firstT != data_newFromServer.get(0).getInputtime()) {
                    for (int ii = 0; ii < data_newFromServer.size(); ii++) {
                        if (firstT == data_newFromServer.get(ii).getInputtime()) {
                            count = ii;
                            break;
                        }
                    }
                }
            }
        }


        return count;
    }


    /**
     * The old list is cleared and the pager notified before the swap; with ifResetMsgAdapter each
     * cached message adapter is emptied too. The new list is kept by reference and may be null,
     * which makes getCount 0.
     */
    public void resetData(List<DayCommentBean> list, boolean ifResetMsgAdapter) {

        if (mList != null) {
            mList.clear();
            notifyDataSetChanged();
        }

        if (ifResetMsgAdapter) {
            if (msgAdapterMap != null) {
                for (int i = 0; i < msgAdapterMap.size(); i++) {
                    msgAdapterMap.get(msgAdapterMap.keyAt(i)).resetData(null);
                }

            }
        }

        data = null;

        mList = list;

        notifyDataSetChanged();
    }


    /**
     * Does nothing while mList is null, e.g. after onDestroy or after resetData(null, ...).
     */
    public void appendData(List<DayCommentBean> list) {

        if (mList != null && list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 得到该位置缓存的页面view
     */
    public Object getItemView(int position) {
        // Because slots are shared, this may return the view currently showing another position
        // that maps to the same slot.
        ViewHolder holder_local = convertViewMap.get(getConvertViewPosition(position));
        if (holder_local != null) {
            return holder_local.itemView;
        } else {
            return null;
        }
    }


    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * instantiateItem returns the page view itself as the key, so identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (View) arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; its holder stays in convertViewMap and is reused by the next
        // instantiateItem for that slot.
        container.removeView((View) object);
    }


    /**
     * 只缓存4个view，根据当前位置重新生成第0、1页的view
     */
    public void removeConvertViews(ViewPager viewpager, int currentItem) {

        // Rebinds pages 0 and 1 by detaching and instantiating them again so they pick up changed
        // data; at currentItem 2 only page 1 is redone, and beyond 2 nothing. getItemView(0) looks
        // up slot 1, which position 4 also uses.
        if (currentItem < 2) {//0或1是无侧边栏缓存或一侧边栏缓存时
            if (getItemView(0) != null) {
                this.destroyItem(viewpager, 0, getItemView(0));
                this.instantiateItem(viewpager, 0);
            }
            if (getItemView(1) != null) {
                this.destroyItem(viewpager, 1, getItemView(1));
                this.instantiateItem(viewpager, 1);
            }
        } else if (currentItem == 2) {
            if (getItemView(1) != null) {
                this.destroyItem(viewpager, 1, getItemView(1));
                this.instantiateItem(viewpager, 1);
            }
        }
    }


    /**
     * 这样可以允许4个 view 的改变来更新相对数据。如果 convertView变数量了，逻辑就要 完全CHANGE了
     */
    public int getConvertViewPosition(int position) {
        // Positions 0, 1, 2, 3, 4 map to slots 1, 2, 3, 0, 1; the modulus must match the
        // four-holder cache.
        return (position + 1) % 4;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        convertViewIndex = getConvertViewPosition(position);


        holder = convertViewMap.get(convertViewIndex);

        // First use of a slot inflates the page and its header and caches the widget lookups, so
        // later binds only set data.
        if (holder == null) {

            holder = new ViewHolder();

            holder.itemView = View.inflate(container.getContext(),
                    R.layout.fragment_baby_daycomment_item, null);


            holder.lv = (ListView) holder.itemView.findViewById(R.id.baby_daycomment_lv);


            holder.headerView = View.inflate(container.getContext(),
                    R.layout.fragment_baby_daycomment_header, null);

            holder.tv_date = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_date);

            holder.tv_top = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_top);
            holder.tv_left1 = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_left1);
            holder.tv_left2 = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_left2);
            holder.tv_right1 = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_right1);
            holder.tv_right2 = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_right2);
            holder.tv_bottom = (TextView) holder.headerView.findViewById(R.id.baby_daycomment_tv_bottom);

            holder.iv_top = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_top);
            holder.iv_bottom = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_bottom);
            holder.iv_left1 = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_left1);
            holder.iv_left2 = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_left2);
            holder.iv_right1 = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_right1);
            holder.iv_right2 = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_right2);
            holder.iv_center = (ImageView) holder.headerView.findViewById(R.id.baby_daycomment_iv_center);

            // The header is added only when the holder is created, so reusing the holder never
            // adds it twice.
            holder.lv.addHeaderView(holder.headerView);

            convertViewMap.put(convertViewIndex, holder);
        }

        // Assumes position < getCount(); the pager calls this only for valid positions.
        data = mList.get(position);


        // One message adapter per slot, created lazily with no data and filled by resetData below.
        if (msgAdapterMap.get(convertViewIndex) == null) {
            msgAdapterMap.put(convertViewIndex,
                    new BabyDayCommentMsgAdapterNew(activity, mLoadDialogManager, null, mAudioHelper));
        }

        /**
         * 对于每日评价而言，没有评论也要显示默认内容。
         */
        if (data.getMessage() == null)
            data.setMessage(new ArrayList<>());
        // The placeholder is added to the bean's own message list, so it persists in the bean;
        // later binds see a non-empty list and add no second one, and setTemp(true) lets it be
        // told apart from real messages.
        if (data.getMessage().size() == 0) {
            BabyDayCommentMsg dayCommentMsg = new BabyDayCommentMsg();
            dayCommentMsg.setName(data.getT_name());
            dayCommentMsg.setAvatar(data.getT_thumb());
            dayCommentMsg.setMsgtype(0);//一律text
            dayCommentMsg.setContent(daycomment_msg_nodata);

            dayCommentMsg.setTemp(true);//标记是默认内容

            data.getMessage().add(dayCommentMsg);
        }

        msgAdapterMap.get(convertViewIndex).resetData(data.getMessage(), false);

        // Set on every bind because the adapter's content was just replaced for this position.
        holder.lv.setAdapter(msgAdapterMap.get(convertViewIndex));


        // 中间头像
        if (!StringUtils.isEmpty(baby_thumb)) {
            // The thumbnail key is built from baby_thumb by StringUtils.makeToUpyunKey_thumb.
            ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(baby_thumb,"!t150"), holder.iv_center, mAvatarOptionsForBaby);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.avatar_default_baby, holder.iv_center);
        }


        // 日期和时间
        if (data.getInputtime() > 0)
            holder.tv_date.setText(DateTimeUtil.friendly_time(new Date(data.getInputtime() * 1000)));
        else
            holder.tv_date.setText(null);

        // 上下左右各部分图片 和 text
        switch (data.getTw()) {
            // Codes 1 and 2 set the bottom slot's label and asset image; any other code, including
            // 0, clears the slot so a reused page does not keep the previous report's state.
            case 1:
                holder.tv_bottom.setText(tw_1);

                ImageLoader.getInstance().displayImage("assets://" + "tw_1.jpg", holder.iv_bottom, mNoCacheOnDiskOptions);
                break;
            case 2:
                holder.tv_bottom.setText(tw_2);

                ImageLoader.getInstance().displayImage("assets://" + "tw_2.jpg", holder.iv_bottom, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_bottom, holder.iv_bottom);
        }


        // Dinner codes 1 to 3 fill the top slot; other codes clear it.
        switch (data.getDinner()) {
            case 1:

                holder.tv_top.setText(dinner_1);

                ImageLoader.getInstance().displayImage("assets://" + "dinner_1.jpg", holder.iv_top, mNoCacheOnDiskOptions);

                break;
            case 2:
                holder.tv_top.setText(dinner_2);

                ImageLoader.getInstance().displayImage("assets://" + "dinner_2.jpg", holder.iv_top, mNoCacheOnDiskOptions);
                break;
            case 3:
                holder.tv_top.setText(dinner_3);

                ImageLoader.getInstance().displayImage("assets://" + "dinner_3.jpg", holder.iv_top, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_top, holder.iv_top);
        }


        // Mood codes 1 to 3 fill the left1 slot; other codes clear it.
        switch (data.getMood()) {
            case 1:
                holder.tv_left1.setText(mood_1);

                ImageLoader.getInstance().displayImage("assets://" + "mood_1.jpg", holder.iv_left1, mNoCacheOnDiskOptions);
                break;
            case 2:
                holder.tv_left1.setText(mood_2);

                ImageLoader.getInstance().displayImage("assets://" + "mood_2.jpg", holder.iv_left1, mNoCacheOnDiskOptions);
                break;
            case 3:
                holder.tv_left1.setText(mood_3);

                ImageLoader.getInstance().displayImage("assets://" + "mood_3.jpg", holder.iv_left1, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_left1, holder.iv_left1);
        }


        // Water codes 1 to 3 fill the right1 slot; other codes clear it.
        switch (data.getWater()) {
            case 1:
                holder.tv_right1.setText(water_1);

                ImageLoader.getInstance().displayImage("assets://" + "water_1.jpg", holder.iv_right1, mNoCacheOnDiskOptions);
                break;
            case 2:
                holder.tv_right1.setText(water_2);

                ImageLoader.getInstance().displayImage("assets://" + "water_2.jpg", holder.iv_right1, mNoCacheOnDiskOptions);
                break;
            case 3:
                holder.tv_right1.setText(water_3);

                ImageLoader.getInstance().displayImage("assets://" + "water_3.jpg", holder.iv_right1, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_right1, holder.iv_right1);
        }


        // Sleep codes 1 to 3 fill the right2 slot; other codes clear it.
        switch (data.getSleep()) {
            case 1:
                holder.tv_right2.setText(sleep_1);

                ImageLoader.getInstance().displayImage("assets://" + "sleep_1.jpg", holder.iv_right2, mNoCacheOnDiskOptions);
                break;
            case 2:
                holder.tv_right2.setText(sleep_2);

                ImageLoader.getInstance().displayImage("assets://" + "sleep_2.jpg", holder.iv_right2, mNoCacheOnDiskOptions);
                break;
            case 3:
                holder.tv_right2.setText(sleep_3);

                ImageLoader.getInstance().displayImage("assets://" + "sleep_3.jpg", holder.iv_right2, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_right2, holder.iv_right2);
        }


        // Shit codes 1 to 3 fill the left2 slot; other codes clear it.
        switch (data.getShit()) {
            case 1:
                holder.tv_left2.setText(shit_1);

                ImageLoader.getInstance().displayImage("assets://" + "shit_1.jpg", holder.iv_left2, mNoCacheOnDiskOptions);
                break;
            case 2:
                holder.tv_left2.setText(shit_2);

                ImageLoader.getInstance().displayImage("assets://" + "shit_2.jpg", holder.iv_left2, mNoCacheOnDiskOptions);
                break;
            case 3:
                holder.tv_left2.setText(shit_3);

                ImageLoader.getInstance().displayImage("assets://" + "shit_3.jpg", holder.iv_left2, mNoCacheOnDiskOptions);
                break;
            default:
                clearStateField(holder.tv_left2, holder.iv_left2);
        }


        // The cached view must have been detached by destroyItem first; adding a view that still
        // has a parent throws IllegalStateException.
        container.addView(holder.itemView);
        return holder.itemView;
    }


    /**
     * The pending load is cancelled first so a late asset load cannot refill the slot after it was
     * emptied.
     */
    private void clearStateField(TextView textView, ImageView imageView) {
        textView.setText(null);
        ImageLoader.getInstance().cancelDisplayTask(imageView);
        imageView.setImageDrawable(null);
    }


    /**
     * view 的容器，每日报告只缓存4个数据
     */
    class ViewHolder {

        View itemView;//主view

        /**
         * Rows come from the slot's message adapter; headerView is attached to it as a list
         * header.
         */
        ListView lv;

        View headerView;


        //时间
        TextView tv_date;
        //四周与底部文字描述
        TextView tv_top;
        TextView tv_left1;
        TextView tv_left2;
        TextView tv_right1;
        TextView tv_right2;

        TextView tv_bottom;


        //四周与底部背景图
        ImageView iv_top;
        ImageView iv_bottom;
        ImageView iv_left1;
        ImageView iv_left2;
        ImageView iv_right1;
        ImageView iv_right2;

        //中心宝宝头像
        ImageView iv_center;

    }


}
