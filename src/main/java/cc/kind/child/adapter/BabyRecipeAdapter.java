/*
 * Lists the meals of one day, taken from a week of DayRecipe objects. The caller turns a weekday
 * index 0-6 into a position in the week list with getRealIndex. It then passes that position to
 * notifyDataSetChanged(int), which swaps the inherited list to that day's meals; getTimestamp
 * takes the same position to get that day's date. Each row shows a meal title, the meal names, and
 * a ViewPager of the meal's pictures driven by the row's own BabyRecipePagerAdapter. Row titles
 * alternate between two styles by row parity.
 */
package cc.kind.child.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.base.CYBaseAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.DayRecipe;
import cc.kind.child.bean.Meal;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.util.DateTimeUtil;

import java.util.List;

public class BabyRecipeAdapter extends CYBaseAdapter<Meal> {

    /**
     * The image height is two thirds of the width. The width is the screen width minus
     * DisplayUtils.dip2px(context, 40), e.g. 1080 px minus 120 px gives 960 x 640.
     */
    private int imageHeight;
    private int imageWidth;
    private ViewGroup.LayoutParams layoutParams;

    private Activity activity;
    /**
     * Fields initialise before the constructor body runs, so the title strings and colours below
     * are resolved from this context when the adapter is built.
     */
    private Context context = ComponentHolder.getComponent().getContext();

    private List<DayRecipe> dayRecipes;
    /**
     * Indexed by meal id minus one, so only ids 1 to 5 map to a title.
     */
    private final String[] titleRes = {context.getString(R.string.c_food_ui_2), context.getString(R.string.c_food_ui_3),
            context.getString(R.string.c_food_ui_4), context.getString(R.string.c_food_ui_5),
            context.getString(R.string.c_food_ui_6)};
    private final int colorTitle1 = context.getResources().getColor(R.color.color_baby_recipe_item_title1);
    private final int colorTitle2 = context.getResources().getColor(R.color.color_baby_recipe_item_title2);

    public BabyRecipeAdapter(List<DayRecipe> dayRecipes, Activity activity) {
        this.dayRecipes = dayRecipes;
        this.activity = activity;
        imageWidth = DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils.dip2px(context, 40.0F);
        imageHeight = (int) (imageWidth * 0.6666667F);
    }

    /**
     * 检测数据是否为空
     */
    public boolean checkDataNull() {
        // True both when no week has been loaded and when the week is empty.
        return dayRecipes == null || dayRecipes.size() == 0;
    }

    /**
     * 重置一周数据
     *
     * @param newWeekDatas
     */
    public void resetWeekData(List<DayRecipe> newWeekDatas) {
        // 清除原有数据
        clearAndNotifyDataSetChanged();
        // The order matters. clearAndNotifyDataSetChanged clears and nulls dayRecipes, so
        // assigning the new week first would empty the caller's new list.
        dayRecipes = newWeekDatas;
    }

    @Override
    public void clearAndNotifyDataSetChanged() {
        super.clearAndNotifyDataSetChanged();
        if (dayRecipes != null) {
            // The adapter keeps the very list object it was given, so clear() also empties the
            // list the caller passed in.
            dayRecipes.clear();
            dayRecipes = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        activity = null;
        layoutParams = null;
    }

    /**
     * 获取真实index,在weekdatas中
     *
     * @param realIndex index in 0-6
     */
    public int getRealIndex(int realIndex) {
        // Searches linearly for the first day whose 1-based weekday matches the 0-based index,
        // e.g. realIndex 2 finds the day with weekday 3. It returns -1 when there is no data, the
        // index is outside 0-6, or no day matches.
        int result = -1;
        if (dayRecipes != null && realIndex >= 0 && realIndex < 7) {
            for (int i = 0; i < dayRecipes.size(); i++) {
                if (dayRecipes.get(i).getWeekday() - 1 == realIndex) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 重载函数,index相对于这一周的index,这里需要把它转换为weekdatas里面相对真实的index
     *
     * @param index 改变后的选择index
     */
    public void notifyDataSetChanged(int index) {
        // -1 means the selected weekday has no recipe, so the shown meal list is set to null.
        if (index != -1) {
            this.list = dayRecipes.get(index).getMeals();
        } else {
            this.list = null;
        }
        notifyDataSetChanged();
    }

    /**
     * 获取时间戳
     */
    public String getTimestamp(int index) {
        String timestamp = null;
        // -1 gives a null timestamp, matching the empty list set by notifyDataSetChanged(-1).
        if (index != -1) {
            timestamp = DateTimeUtil.formatToDay(dayRecipes.get(index).getTimestamp());
        }
        return timestamp;
    }

    class ViewHolder {
        TextView tv_title;// 餐点名称
        TextView tv_content;// 食谱内容
        ViewPager vp;// 图集
        BabyRecipePagerAdapter recipePagerAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fragment_baby_recipe_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.baby_recipe_item_tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.baby_recipe_item_tv_content);
            holder.vp = (ViewPager) convertView.findViewById(R.id.baby_recipe_item_vp_img);
            // The pager height is set once, at inflation, to imageHeight, so it matches the page
            // images sized by BabyRecipePagerAdapter.
            layoutParams = holder.vp.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = imageHeight;
            }
            // 图集处理
            holder.recipePagerAdapter = new BabyRecipePagerAdapter(null, activity, imageWidth, imageHeight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // content
        if (list.get(position).getPics() != null) {
            // The pager shows only when the meal has a picture array at all.
            holder.vp.setVisibility(View.VISIBLE);
        } else {
            holder.vp.setVisibility(View.GONE);
        }
        // The adapter is set again on every bind, after the new pictures, so pages left from the
        // previous row are dropped and the pages are built from this meal's pictures.
        holder.recipePagerAdapter.refreshUI(list.get(position).getPics());
        holder.vp.setAdapter(holder.recipePagerAdapter);
        // 设置标题
        if (position % 2 == 0) {
            holder.tv_title.setTextColor(colorTitle1);
            holder.tv_title.setBackgroundResource(R.drawable.bkg_baby_recipe_item_title1);
        } else {
            holder.tv_title.setTextColor(colorTitle2);
            holder.tv_title.setBackgroundResource(R.drawable.bkg_baby_recipe_item_title2);
        }
        // An id outside 1..5 clears the title instead of indexing titleRes out of range.
        if (list.get(position).getId() > 0 && list.get(position).getId() < 6) {
            holder.tv_title.setText(titleRes[list.get(position).getId() - 1]);
        } else {
            holder.tv_title.setText(null);
        }
        holder.tv_content.setText(list.get(position).getMeal_names());
        return convertView;
    }

}
