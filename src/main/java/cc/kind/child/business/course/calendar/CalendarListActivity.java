/*
 * Shows one month of course records as a day grid in a window that closes on outside touches, and
 * returns a tapped day to the caller. initView reads the "type" and "tempBabyid" extras and runs
 * an edu-status request that decides which prompt rows show. fillData registers with the EventBus,
 * sizes the cells and, 350 ms later, calls requestData. Replies reach dispatchEvent and are
 * applied only while their dateTime equals currentTime. The arrow buttons move currentTime by one
 * month, reset the counters and adapter, and request again.
 */
package cc.kind.child.business.course.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.babynews.JsonUtil;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.childyun.sdk.bus.event.EventBus;
import com.childyun.sdk.handler.EventHandler;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarListActivity extends BaseActivity implements
		View.OnClickListener, EventHandler<CalendarListEvent> {

	private CalendarListModel calendarListModel = new CalendarListModel();

	private GridView mGridView;
	private TextView tv_date;
	/**
	 * Per-month counts of records with type 1, 2 and 3 for the detail text; both arrow handlers
	 * zero them before the next month loads.
	 */
	private int qiandao = 0;
	private int kuangke = 0;
	private int qingjia = 0;
	private TextView tv_total;
	private TextView tv_detal;
	
	TextView tv_kuangke;
	TextView tv_qingjia;

	CalendarListAdapter adapter;

	/**
	 * Millis of a moment inside the displayed month, starting at the current time; each query is
	 * tagged with it so replies for another month are ignored.
	 */
	long currentTime;
	/**
	 * Number of blank cells before day 1, from DateTimeUtil.getWeek for the month's first day;
	 * recomputed whenever currentTime moves.
	 */
	int firstDayWeek;
	String type;
	String tempBabyid;
	
	LinearLayout cal_ll_prompt;
	LinearLayout cal_ll_text;
	
	private boolean isRegistered;

	@SuppressLint("NewApi")
	@Override
	protected TransitionType initView() {
		// From API 11 touches outside the window pass through to other windows but are still
		// reported here as ACTION_OUTSIDE, which onTouchEvent turns into finish().
		if(Build.VERSION.SDK_INT >= 11) {
			boolean touch = false;  //true:touch  exit, false:touch not exit
			this.setFinishOnTouchOutside(touch);
			this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
			 
		   /*设置FLAG_WATCH_OUTSIDE_TOUCH：
			*  这个flag可以使你接收到弹窗之外的触摸事件
			*  作用于Build.VERSION_CODES.HONEYCOMB  => 11
			*/
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
							  WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
		setContentView(R.layout.activity_calendarlist);

		mGridView = (GridView) findViewById(R.id.cal_gv);
		tv_date = (TextView) findViewById(R.id.cal_tv_date);
		
		// "type" is compared in the edu callback and sent with each month query, so callers are
		// expected to supply it; an empty tempBabyid falls back to the logged-in baby.
		type = getIntent().getStringExtra("type");
		tempBabyid = getIntent().getStringExtra("tempBabyid");

		// 日期文本下面的签到提示条目
		cal_ll_prompt = (LinearLayout) findViewById(R.id.cal_ll_prompt);
		cal_ll_text = (LinearLayout) findViewById(R.id.cal_ll_text);
		
		tv_total = (TextView) findViewById(R.id.tv_total);
		tv_detal = (TextView) findViewById(R.id.tv_detal);
		
		tv_kuangke = (TextView) findViewById(R.id.tv_kuangke);
		tv_qingjia = (TextView) findViewById(R.id.tv_qingjia);
		
		// Fetches the edu status off the main thread; the result is null when no baby id is
		// available or the server answers with anything but IM_000.
		new BaseTask<Void, Void, CalendarEduBean>() {
			private String errorMsg = null;

			@Override
			protected CalendarEduBean doInBackground(Void... voids) {
				BabyInfo current = ComponentHolder.getComponent().getAccountService().getBabyInfo();
				Map<String, String> map = new HashMap<>();
				if(TextUtils.isEmpty(tempBabyid)) {
					if (current == null) {
						return null;
					}
					map.put("babyid", current.getBaby_id());
				}else {
					map.put("babyid", tempBabyid);
				}
				String[] result = NetUtils.postRequest(ComponentHolder.getComponent().getContext(), R.string.url_getBabyEdu, map);
				CalendarEduBean calendarEduBean = null;
				if ("IM_000".equals(result[0])) {
					calendarEduBean = JsonUtil.parseDataObject(result[1], CalendarEduBean.class);
				} else if (!"IM_001".equals(result[0])) {
					errorMsg = result[1];
				}
				
				return calendarEduBean;
			}

			@Override
			protected void onPostExecute(CalendarEduBean interactionRecord) {	
				// Only the "calendar" type can show the prompt: status 2 shows both legend items
				// and both rows, status 1 shows the prompt row with those items hidden, and null
				// or another status keeps the layout's visibility.
				if(type.equals("calendar")){
					if(interactionRecord != null){
						if(interactionRecord.status == 2){
							tv_kuangke.setVisibility(View.VISIBLE);
							tv_qingjia.setVisibility(View.VISIBLE);
							cal_ll_prompt.setVisibility(View.VISIBLE);
							cal_ll_text.setVisibility(View.VISIBLE);
						}else if(interactionRecord.status == 1){
							tv_kuangke.setVisibility(View.INVISIBLE);
							tv_qingjia.setVisibility(View.INVISIBLE);
							
							cal_ll_prompt.setVisibility(View.VISIBLE);
						}
					}
				}else{
					cal_ll_prompt.setVisibility(View.GONE);
				}
				
			}
		}.start();
		
		return TransitionType.TYPE_BOTTOM_OUT;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean delegate = true;
		if (Build.VERSION.SDK_INT >= 11
				&& (MotionEvent.ACTION_OUTSIDE == event.getAction()
						|| MotionEvent.ACTION_UP == event.getAction())) {
			finish();
		} else {
			delegate = super.onTouchEvent(event);
		}
		return delegate;
	}

	@Override
	protected void setListener() {
		super.setListener();

		findViewById(R.id.cal_iv_left).setOnClickListener(this);
		findViewById(R.id.cal_iv_right).setOnClickListener(this);
		findViewById(R.id.cal_view_root).setOnClickListener(this);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the grid position to a day: with firstDayWeek 3, position 3 is day 1 and
				// position 10 is day 8.
				int dayOfMonth = position - firstDayWeek + 1;
				if (dayOfMonth < 0) {
					return;
				}
				if (adapter != null) {
					// Only days present in the loaded list can be picked; while a month loads the
					// list is null and taps do nothing.
					List<CalendarBean> availableDays = adapter.getAvailableDays();
					if (availableDays != null) {
						// Builds the tapped day in the displayed month, keeping currentTime's time
						// of day, and compares it by date with each coursetime, which is in
						// seconds.
						Calendar c = Calendar.getInstance();
						c.setTimeInMillis(currentTime);
						c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						
						long tt = c.getTimeInMillis();
						for (CalendarBean bean : availableDays) {
							if (DateTimeUtil.isTheSameDate(tt, bean.coursetime * 1000L)) {
								Intent intent = new Intent();
								intent.putExtra("INTENT_EXTRA_KEY_DATA", tt);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cal_iv_left:
			currentTime = getPreMonthTime();
			firstDayWeek = getFirstDayWeekOfMonth();
			
			tv_date.setText(DateTimeUtil.formatToYearAndMonth(currentTime));
			qiandao = 0;
			kuangke = 0;
			qingjia = 0;
			// The adapter exists only after fillData, so before that a tap changes the title but
			// requests nothing.
			if(adapter != null){
				adapter.setMaxDayOfMonth(getMaxDayOfMonth(currentTime), firstDayWeek);
				// Dropping the old list draws every day gray and ignores taps until the new
				// month's event arrives.
				adapter.ClearAvailableDays();
				adapter.notifyDataSetChanged();
				requestData();
			}
			break;
		case R.id.cal_iv_right:
			qiandao = 0;
			kuangke = 0;
			qingjia = 0;
			currentTime = getNextMonthTime();
			firstDayWeek = getFirstDayWeekOfMonth();
			
			tv_date.setText(DateTimeUtil.formatToYearAndMonth(currentTime));
			if(adapter != null){
				adapter.setMaxDayOfMonth(getMaxDayOfMonth(currentTime), firstDayWeek);
				adapter.ClearAvailableDays();
				adapter.notifyDataSetChanged();
				requestData();
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		if(!isRegistered) {
			isRegistered = true;
			EventBus.getDefault().register(this);
		}
		currentTime = System.currentTimeMillis();
		tv_date.setText(DateTimeUtil.formatToYearAndMonth(currentTime));

		// Cell width is the screen width minus a 9dp gap, twice course_cal_padding and a 42dp
		// margin, over 7 columns; with 1080 px, a 27 px gap, 15 px padding and 126 px, (1080 - 57
		// - 126) / 7 = 128 px.
		int spacing = DisplayUtils.dip2px(this, 9.0F);//间隔
		Resources resources = getResources();
		spacing += resources.getDimensionPixelSize(R.dimen.course_cal_padding) * 2;
		int left = DisplayUtils.dip2px(this, 42.0F);
		int itemWidth = ((DisplayUtils.getDisplayMetrics(this).widthPixels
				- spacing - left) / 7);

		firstDayWeek = getFirstDayWeekOfMonth();
		int maxDay = getMaxDayOfMonth(currentTime);
		adapter = new CalendarListAdapter(maxDay, firstDayWeek, itemWidth);
		mGridView.setAdapter(adapter);
		handler.sendEmptyMessageDelayed(0, 350);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			requestData();
		}
	};

	final void requestData() {
		if (mLoadDialogManager != null) {
			mLoadDialogManager.show();
		}
		calendarListModel.query(currentTime, type, tempBabyid);
	}

	public void onEventMainThread(CalendarListEvent event) {
		dispatchEvent(event);
	}

	@Override
	public void dispatchEvent(CalendarListEvent event) {
		if (event != null) {
			if (LogUtils.DEBUG) {
				LogUtils.d(event.getClass().getName(), event.toString());
			}
			// Every finished event closes the loading dialog, even one for a month no longer
			// shown.
			if(event.isFinished){
				handleFinished(event,true);
			}
			// Both branches apply the event only for the displayed month, so a null or empty list
			// still replaces the grid's previous state.
			if (event.result != null && event.result.size() > 0) {
				if(event.dateTime == currentTime) {
					handleSuccessed(event);
				}
			}else {
				if(event.dateTime ==currentTime) {
					handleSuccessed(event);
				}
			}
		}
	}

	@Override
	public void handleSuccessed(CalendarListEvent event) {
		if (adapter != null) {
			adapter.setAvailableDays(event.result, currentTime);
			
			tv_total.setText("");
			tv_detal.setText("");
			List<CalendarBean> list = event.result;
			// Counts are shown only for a non-null list while the summary row is visible, which
			// initView sets for status 2; otherwise the fixed c_class_ui_9 text appears.
			if(list != null && cal_ll_text.getVisibility()==View.VISIBLE){
				String count = getResources().getString(R.string.c_class_ui_7);
				tv_total.setText(String.format(count,list.size()));
				// Type 4 and other values are not counted; for types 1, 1, 3 the detail text gets
				// 2, 1 and 0, in the order type 1, type 3, type 2.
				for(CalendarBean cb:list){
					switch(cb.type){
					case 1:
						qiandao++;
						break;
					case 2:
						kuangke++;
						break;
					case 3:
						qingjia++;
						break;
					}
				}
				String count_1 = getResources().getString(R.string.c_class_ui_8);
				tv_detal.setText(String.format(count_1,qiandao+"",qingjia+"",kuangke+""));
			}else{
				String count = getResources().getString(R.string.c_class_ui_9);
				tv_total.setText(count);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void handleFailed(CalendarListEvent event) {
		if (!StringUtils.isEmpty(event.errorMsg)) {
			ToastUtils.showShortToast(event.errorMsg);
		}
	}

	@Override
	public void handleFinished(CalendarListEvent event, boolean isOnDestroy) {

		if (mLoadDialogManager != null) {
			mLoadDialogManager.dismiss();
		}
	}

	/**
	 * Moves a copy of currentTime to day 1 of its month and returns DateTimeUtil.getWeek for it.
	 */
	private int getFirstDayWeekOfMonth() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);
		c.set(Calendar.DATE, c.getActualMinimum(Calendar.DAY_OF_MONTH));
		return DateTimeUtil.getWeek(c.getTimeInMillis());
	}

	/**
	 * For a currentTime on 31 March this gives the last day of February at the same time of day.
	 */
	private long getPreMonthTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);
		// add wraps month 0 minus 1 to December of the previous year and clamps the day.
		c.add(Calendar.MONTH, -1);
		return c.getTimeInMillis();
	}

	private long getNextMonthTime() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(currentTime);
		// Month 11 plus 1 wraps to January of the next year; the day is clamped.
		c.add(Calendar.MONTH, 1);
		return c.getTimeInMillis();
	}

	private int getMaxDayOfMonth(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	protected void onDestroy() {
		// Pending delayed requests are removed before the EventBus registration is dropped.
		handler.removeCallbacksAndMessages(null);
		if(isRegistered) {
			EventBus.getDefault().unregister(this);
		}
		calendarListModel.onDestroy();
		if (adapter != null) {
			adapter.onDestroy();
		}
		super.onDestroy();
	}

}
