/*
 * Lays out a month's sign-in days as a calendar grid. getCount adds `week` blank leading cells, so
 * the first day falls in the column for its weekday. getView maps each cell position to a day
 * number through getRealDay and marks a day green when its SigninBean has a positive sign-in time.
 * When push_state is 1, the day's bean is set as the tag of the date text for the caller's click
 * listener to read. getView writes the shared holder and currentDay fields, which getRealDay and
 * resetView then use.
 */
package cc.kind.child.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.bean.SigninBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;

import java.util.List;

/**
 * 宝宝签到
 */
public class BabySigninAdapter extends CYBaseAdapter<SigninBean> {

    /**
     * The number of blank leading cells, from DateTimeUtil.getWeek on the timestamp converted from
     * seconds to milliseconds. It stays 0 when the timestamp is not positive.
     */
    private int week;
    private ViewHolder holder;
    private Context context = ComponentHolder.getComponent().getContext();
    private final int color_white = context.getResources().getColor(R.color.white);
    private final int color_baby_signin_text = context.getResources().getColor(R.color.color_baby_signin_text);
    private int itemWidth;// 单个item宽度
    private int currentDay;// 当前天
    private View.OnClickListener clickListener;// item 点击监听
    private int push_state;// 是否推送开关开（1）

    public BabySigninAdapter(long currentTimestamp, List<SigninBean> mList, int itemWidth,
            View.OnClickListener clickListener, int push_state) {
        this.list = mList;
        this.itemWidth = itemWidth;
        this.clickListener = clickListener;
        this.push_state = push_state;
        if (currentTimestamp > 0) {
            week = DateTimeUtil.getWeek(currentTimestamp * 1000);
        }
        // The constructor clamps a negative result to 0, so the grid starts without leading
        // blanks.
        if (week < 0) {
            week = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        holder = null;
        context = null;
    }

    @Override
    public int getCount() {
        // 增加显示空格
        return list != null ? list.size() + week : 0;
    }

    /**
     * 重置数据
     *
     * @param currentTimestamp
     * @param mList
     */
    public void resetData(long currentTimestamp, List<SigninBean> mList) {
        if (currentTimestamp > 0) {
            week = DateTimeUtil.getWeek(currentTimestamp * 1000);
        }
        // The old list is emptied and the grid notified before the new list is installed; this
        // also clears the list object the caller handed in earlier.
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
        list = mList;
        notifyDataSetChanged();
    }

    /**
     * 获取当前date
     *
     * @param pos
     */
    public void getRealDay(int pos) {
        // Stores the day rather than returning it, e.g. with week 3, position 3 is day 1 and
        // position 10 is day 8.
        currentDay = pos - week + 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fragment_baby_signin_item, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.baby_signin_tv_date);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(itemWidth, itemWidth);
            convertView.setLayoutParams(layoutParams);
            // The listener is attached once, at inflation, to the date text; the tag set during
            // each bind carries the day's data.
            holder.tv_date.setOnClickListener(clickListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Leading cells stay blank and unstyled. -1 is also checked here because resetData stores
        // getWeek's result without clamping it.
        if (week == -1 || position < week) {
            holder.tv_date.setText(null);
            resetView();
        } else {
            getRealDay(position);
            holder.tv_date.setText(Integer.toString(currentDay));
            // 判断如果访问到数据为空
            if (currentDay - 1 < 0 || currentDay - 1 >= list.size() || list.get(currentDay - 1).getSign_in_time() <= 0) {
                resetView();
                return convertView;
            }
            holder.tv_date.setTextColor(color_white);
            holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_green_round);
            if (push_state == 1) {
                // The tag is set, or cleared, on every bind because the text view is recycled
                // across days.
                holder.tv_date.setTag(list.get(currentDay - 1));
            } else {
                holder.tv_date.setTag(null);
            }
        }
        return convertView;
    }

    /**
     * Restores the plain style and clears the tag on the shared holder field, so it must run only
     * after getView has set that holder for the current cell.
     */
    private void resetView() {
        holder.tv_date.setTextColor(color_baby_signin_text);
        holder.tv_date.setBackgroundResource(0);
        holder.tv_date.setTag(null);
    }

    class ViewHolder {

        TextView tv_date;// 日期

    }

}
