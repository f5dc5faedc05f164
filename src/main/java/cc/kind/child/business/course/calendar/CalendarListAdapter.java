/*
 * Supplies the month grid: firstDayWeek blank cells followed by one square cell per day. While no
 * record list is set every day is drawn gray on a gray round background. Once setAvailableDays
 * passes a list, days show black text without background, and a day matching a record's coursetime
 * gets a background chosen by its type and white text. The activity resets the size values and
 * list on month change, then calls notifyDataSetChanged.
 */
package cc.kind.child.business.course.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.manager.Destroyable;
import cc.kind.child.util.DateTimeUtil;

import java.util.Calendar;
import java.util.List;

public class CalendarListAdapter extends BaseAdapter implements Destroyable {

	private int maxDayOfMonth = 0; // maxDayOfMonth of current month
	private int firstDayWeek = 0; // day of week of the month's first day
	private int itemWidth = 0;
	private ViewHolder holder;
	/**
	 * Null means the month has not loaded and draws every day gray; the list is stored by
	 * reference.
	 */
	private List<CalendarBean> availableDays;
	private int day;

	private int color_white;
	private int color_gray;
	private long currentTime;

	private Context mContext;
	public CalendarListAdapter(int maxDayOfMonth, int firstDayWeek, int itemWidth) {
		this.maxDayOfMonth = maxDayOfMonth;
		this.firstDayWeek = firstDayWeek;
		this.itemWidth = itemWidth;

		mContext = ComponentHolder.getComponent().getContext();
		Resources resources = mContext.getResources();

		color_white = resources.getColor(R.color.white);
		color_gray = resources.getColor(R.color.gray2);
		
		currentTime = System.currentTimeMillis();

		mContext = ComponentHolder.getComponent().getContext();
		resources = mContext.getResources();
	}

	@Override
	public void onDestroy() {
		if(availableDays != null) {
			availableDays.clear();
			availableDays = null;
		}
	}

	/**
	 * Empties the previous list in place before storing the new one; passing null returns the grid
	 * to gray cells.
	 */
	public void setAvailableDays(List<CalendarBean> availableDays,long currentTime) {
		if (this.availableDays != null) {
			this.availableDays.clear();
		}
		this.currentTime = currentTime;
		this.availableDays = availableDays;
	}

	public void ClearAvailableDays() {
		if(availableDays != null) {
			availableDays.clear();
			availableDays = null;
		}
	}

	public List<CalendarBean> getAvailableDays() {
		return availableDays;
	}

	public void setMaxDayOfMonth(int max, int firstDayWeek) {
		this.maxDayOfMonth = max;
		this.firstDayWeek = firstDayWeek;
	}

	@Override
	public int getCount() {
		// For example firstDayWeek 3 and a 31-day month give 34 cells.
		return firstDayWeek + maxDayOfMonth;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.fragment_baby_signin_item, null);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.baby_signin_tv_date);
			// A positive itemWidth makes the cell and its text view square; otherwise the layout
			// sizes stay.
			if(itemWidth > 0) {
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth, itemWidth);
				convertView.setLayoutParams(param);
				ViewGroup.LayoutParams tv_params = holder.tv_date.getLayoutParams();
				tv_params.width = itemWidth;
				tv_params.height = itemWidth;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Same mapping as the activity's click handler: position firstDayWeek is day 1.
		day = position - firstDayWeek + 1;
		if(position>=firstDayWeek){
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(currentTime);
			
			c.set(Calendar.DAY_OF_MONTH, day);
	
			long curmillis = c.getTimeInMillis();
			if (availableDays != null) {
				// Recycled views may still carry another day's colors, so text color and
				// background are reset before matching.
				holder.tv_date.setTextColor(Color.BLACK);
				holder.tv_date.setBackgroundResource(0);
				holder.tv_date.setText(Integer.toString(day));
				for (CalendarBean bean : availableDays) {
					// coursetime is in seconds; when several records fall on one day, the last
					// one's type decides the background.
					if (DateTimeUtil.isTheSameDate(curmillis,bean.coursetime*1000L)) {
						
						holder.tv_date.setTextColor(Color.BLACK);
						
						switch(bean.type){
						case 1:
							holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_qiandao_round);
							break;
						case 2:
							holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_kuangke_round);
							break;
						case 3:
							holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_qingjia_round);
							break;
						case 4:
							holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_youke_round);
							break;
						}
						holder.tv_date.setTextColor(color_white);
						holder.tv_date.setText(Integer.toString(day));
					}
				}
			} else {
				holder.tv_date.setTextColor(color_gray);
				holder.tv_date.setBackgroundResource(R.drawable.shape_bkg_gray_round);
				holder.tv_date.setText(Integer.toString(day));
			}
		}else{
			// Cells before day 1 get no text and no background.
			holder.tv_date.setBackgroundResource(0);
			holder.tv_date.setText(null);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView tv_date;
	}
}
