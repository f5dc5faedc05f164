/*
 * Shows a month grid of a child's sign-in and sign-out records, with arrows to step between
 * months. fillData and moveMonth each start a SigninLoadTask with a load type (3 for the current
 * month, 1 for the previous, 2 for the next) and, for month moves, a time in seconds. The task
 * reads a locally cached JSON for that month first, then asks the server and caches non-empty
 * replies. parseJson writes sdateTime, pushState, currentTime and startTime on the fragment, and
 * renderViews uses them to set the month label, arrow visibility and the BabySigninAdapter.
 * Tapping a day cell tagged with a SigninBean shows that day's sign-in and sign-out lines below
 * the grid.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabySigninAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.LoginInfo;
import cc.kind.child.bean.SigninBean;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;

import com.json.mapper.JsonMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考勤(家长)
 */
public class BabySigninFragment extends BaseHomeFragment implements
		View.OnClickListener {

	private static final String TAG = "<BabySigninFragment>";

	/** 考勤月份 */
	private TextView dateTextView;
	/** 上下月份箭头 */
	private View leftArrow, rightArrow;
	/** 考勤时间 */
	private TextView signinTextView, signoutTextView;
	private GridView gridView;
	private BabySigninAdapter adapter;
	/** 当前显示月份的时间，以毫秒为单位 */
	private long currentTime;
	/** 刷新加载时的开始时间 */
	private long startTime;
	/**
	 * Month time in seconds from the last parsed reply; a value above 0 turns on the month label
	 * and arrow handling in renderViews and is passed to the adapter.
	 */
	private long sdateTime;
	/**
	 * Taken from the reply; 1 shows real times in the sign lines, any other value shows fixed
	 * texts.
	 */
	private int pushState;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_baby_signin, null);
	}

	@Override
	public void onDestroyView() {
		if (adapter != null) {
			adapter.onDestroy();
			adapter = null;
		}
		super.onDestroyView();
	}

	@Override
	protected void initView() {
		initPromptView(getView());
		gridView = (GridView) getView().findViewById(R.id.baby_signin_gv);
		dateTextView = (TextView) getView().findViewById(
				R.id.baby_signin_tv_datetime);
		signinTextView = (TextView) getView().findViewById(
				R.id.baby_signin_tv_signin);
		signoutTextView = (TextView) getView().findViewById(
				R.id.baby_signin_tv_signout);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The arrows are looked up here, not in initView; needRefreshUI uses them, so it depends
		// on setListener having run.
		leftArrow = getView().findViewById(R.id.baby_signin_iv_left);
		rightArrow = getView().findViewById(R.id.baby_signin_iv_right);
		leftArrow.setOnClickListener(this);
		rightArrow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baby_signin_iv_left:
			// 1 steps back a month and 2 forward; moveMonth treats any value other than 1 as
			// forward.
			moveMonth(1);
			break;
		case R.id.baby_signin_iv_right:
			moveMonth(2);
			break;
		// A tag that is not a SigninBean clears the lines.
		case R.id.baby_signin_tv_date:
			Object object = v.getTag();
			if (object == null || !(object instanceof SigninBean)) {
				clearSigninViews();
				break;
			}
			SigninBean bean = (SigninBean) object;
			// A sign-in time of 0 or less means no record for that day.
			if (bean.getSign_in_time() <= 0) {
				clearSigninViews();
				break;
			}
			if (pushState == 1) {
				// Stored times are in seconds, so they are multiplied by 1000 for Date: 1500000000
				// becomes 1500000000000 ms.
				signinTextView.setText(String.format(activity.getString(R.string.c_signin_ui_9), 
				        DateTimeUtil.friendly_time(new Date(bean.getSign_in_time() * 1000L))));
			} else {
				signinTextView.setText(R.string.c_signin_ui_8);
			}
			if (bean.getSign_out_time() > 0) {
				if (pushState == 1) {
					signoutTextView.setText(String.format(activity.getString(R.string.c_signin_ui_10), 
					        DateTimeUtil.friendly_time(new Date(bean.getSign_out_time() * 1000L))));
				} else {
					signoutTextView.setText(R.string.c_signin_ui_11);
				}
			} else {
				// Signed in but not yet signed out.
				signoutTextView.setText(R.string.c_signin_ui_5);
			}
			signinTextView.setVisibility(View.VISIBLE);
			signoutTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 清除主界面上的签到显示数据
	 */
	private void clearSigninViews() {
		signinTextView.setText(null);
		signoutTextView.setText(null);
		signinTextView.setVisibility(View.GONE);
		signoutTextView.setVisibility(View.GONE);
	}

	/**
	 * 移动月份
	 * 
	 * @param direction
	 */
	private void moveMonth(int direction) {
		Calendar calendar = Calendar.getInstance();
		// Values below 10^12 are taken as seconds and scaled to milliseconds; larger values are
		// used as milliseconds.
		if (currentTime < 1000000000000l) {
			calendar.setTimeInMillis(1000l * currentTime);
		} else {
			calendar.setTimeInMillis(currentTime);
		}
		if (direction == 1) {
			calendar.add(Calendar.MONTH, -1);
		} else {
			calendar.add(Calendar.MONTH, 1);
		}
		LoginInfo data = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		BabyInfo data2 = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (data != null && data2 != null) {
			// The target month goes to the server as a seconds string; the array order babyId,
			// token, kindergartenId matches fetchFromNetwork's parameters.
			new SigninLoadTask(Long.toString(calendar.getTimeInMillis() / 1000l), 
			        direction).start(new String[] {
					data2.getBaby_id(), data.getToken(),
					data2.getKindergarten_id() });
		} else {
			ToastUtils.showTextFromTop(activity, R.string.c_login_msg_1,
					R.id.main_fl);
		}
	}

	@Override
	public void needRefreshUI() {
		initPromptView(getView());
		if (adapter != null) {
			// The grid is reset to the current time with no records, and both arrows stay hidden
			// until a reply shows them again.
			adapter.resetData(System.currentTimeMillis() / 1000l, null);
		}
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		fillData();
	}

	@Override
	protected void fillData() {
		super.fillData();
		// currentTime is reset to now in milliseconds, so the label shows the current month before
		// the load completes.
		currentTime = System.currentTimeMillis();
		// 格式化时间
		dateTextView.setText(DateTimeUtil.formatToYearAndMonth(currentTime));
		LoginInfo data = ComponentHolder.getComponent().getAccountService().getLoginInfo();
		BabyInfo data2 = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (data != null && data2 != null) {
			// A null timeParam means no time parameter is sent and the current month is used as
			// the cache key.
			new SigninLoadTask(null, 3).start(new String[] {
					data2.getBaby_id(), data.getToken(),
					data2.getKindergarten_id() });
		} else {
			ToastUtils.showTextFromTop(activity, R.string.c_login_msg_1,
					R.id.main_fl);
		}
	}

	class SigninLoadTask extends BaseTask {

		final BabySigninFragment outer = BabySigninFragment.this;

		private String timeParam;
		/**
		 * 加载类型：1: 左移一个月；2：右移一个月；<br>
		 * 3：刷新当前月<br>
		 */
		private int loadType;
		private String errorMessage;

		public SigninLoadTask(String timeParam, int loadType) {
			this.timeParam = timeParam;
			this.loadType = loadType;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return loadSigninList((String[]) params);
		}

		/**
		 * 加载考勤数据，先读本地缓存，再请求服务器
		 * 
		 * @param params
		 * @return
		 */
		protected List<SigninBean> loadSigninList(String... params) {
			String time;
			// The cache key is a year-month string; for month moves "000" is appended to the
			// seconds value to get milliseconds, so "1500000000" becomes 1500000000000.
			if (loadType == 3) {
				time = DateTimeUtil
						.formatToYearAndMonth(System.currentTimeMillis());
			} else {
				time = DateTimeUtil.formatToYearAndMonth(Long
						.parseLong(new StringBuilder(String.valueOf(timeParam)).append("000")
								.toString()));
			}
			String json = ComponentHolder.getComponent().getDbManager().getCurrentBabySignin(time);
			if (LogUtils.DEBUG) {
				LogUtils.d(TAG, "local json=====>" + json);
			}
			List<SigninBean> signinList;
			// For a month move, a non-empty cached list is returned with no network call; for a
			// refresh it is shown at once on the UI thread, and the server request still runs so
			// newer data replaces it.
			if (!StringUtils.isEmpty(json)) {
				signinList = parseJson(json);
				if (signinList != null && signinList.size() > 0) {
					if (loadType != 3) {
						return signinList;
					}
					activity.runOnUiThread(new SigninDataRunnable(this,
							signinList));
				}
			}
			// Reached when the cache is empty or unparsable, or on any refresh.
			signinList = fetchFromNetwork(params[0], params[1], params[2]);
			return signinList;
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((List<SigninBean>) result);
		}

		protected void handleResult(List<SigninBean> signinList) {
			super.onPostExecute(signinList);
			// Only a refresh that produced records notifies the host listener, with code 3.
			if (loadType == 3 && fragmentCallbackListener != null
					&& signinList != null && signinList.size() > 0) {
				fragmentCallbackListener.onFragmentCallBack(3);
			}
			renderViews(signinList);
			if (mLoadDialogManager != null) {
				mLoadDialogManager.dismiss();
			}
		}

		final synchronized void renderViews(List<SigninBean> signinList) {
			// The task can finish after the fragment is detached.
			if (!isAdded()) {
				return;
			}
			clearSigninViews();
			// On an empty or failed load, the arrow just used is hidden so the user cannot keep
			// stepping that way; a refresh hides both arrows only if the grid is empty.
			if (signinList == null || signinList.size() == 0) {
				switch (loadType) {
				case 1:
					leftArrow.setVisibility(View.INVISIBLE);
					break;
				case 2:
					rightArrow.setVisibility(View.INVISIBLE);
					break;
				case 3:
					if (adapter == null || adapter.getCount() == 0) {
						leftArrow.setVisibility(View.INVISIBLE);
						rightArrow.setVisibility(View.INVISIBLE);
					}
					break;
				}
				if (StringUtils.isEmpty(errorMessage)) {
				    errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
                }
				ToastUtils.showTextFromTopOnUI(activity, errorMessage,
						R.id.main_fl);
			} else {
				// currentTime was set by parseJson to sdateTime times 1000; the right arrow is
				// hidden on the month loaded by the last refresh (startTime), so it cannot move
				// past it.
				if (sdateTime > 0) {
					String date = DateTimeUtil
							.formatToYearAndMonth(currentTime);
					dateTextView.setText(date);
					leftArrow.setVisibility(View.VISIBLE);
					if (date.equals(DateTimeUtil
							.formatToYearAndMonth(startTime))) {
						rightArrow.setVisibility(View.INVISIBLE);
					} else {
						rightArrow.setVisibility(View.VISIBLE);
					}
				} else if (loadType == 3) {
					leftArrow.setVisibility(View.INVISIBLE);
					rightArrow.setVisibility(View.INVISIBLE);
				}
				if (adapter == null) {
					// Cell width is the screen width minus seven 6dp gaps and a 30dp margin, split
					// over 7 columns; with 1080px and dip2px giving 18 and 90, (1080 - 126 - 90) /
					// 7 = 123.
					int dpi = (int) (DisplayUtils.getDisplayMetrics(activity).widthPixels
							- DisplayUtils.dip2px(activity, 6f) * 7 - DisplayUtils
								.dip2px(activity, 30f));
					dpi /= 7;
					adapter = new BabySigninAdapter(sdateTime, signinList, dpi,
							BabySigninFragment.this, pushState);
					gridView.setAdapter(adapter);
				} else {
					adapter.resetData(sdateTime, signinList);
				}
			}
		}

		/**
		 * 从网络拿取数据，并存储
		 * 
		 * @param babyId
		 * @param token
		 * @param kindergartenId
		 * @return
		 */
		private List<SigninBean> fetchFromNetwork(String babyId, String token,
				String kindergartenId) {
			// This runs in doInBackground, so DismissDialogRunnable is posted to the UI thread.
			activity.runOnUiThread(new DismissDialogRunnable(this));
			Map<String, String> params = new HashMap<String, String>();
			// Only month moves send a time.
			if (!StringUtils.isEmpty(timeParam)) {
				params.put("time", timeParam);
			}
			params.put("", babyId);
			params.put("userid", kindergartenId);
			List<SigninBean> signinList;
			String[] result = NetUtils.postRequest(
					activity.getApplicationContext(),
					R.string.parintLooksign_one, params);
			// result[0] is the status and result[1] the body; a non-empty list is cached under
			// currentTime's month, which parseJson has just updated.
			if ("".equals(result[0])) {
				signinList = parseJson(result[1]);
				if (signinList != null && signinList.size() > 0) {
					String date = DateTimeUtil
							.formatToYearAndMonth(currentTime);
					ComponentHolder.getComponent().getDbManager().saveCurrentBabySignin(date, result[1], loadType);
				}
			} else if ("".equals(result[0])) {
				signinList = new ArrayList<SigninBean>();
			} else {
				signinList = null;
				// The server's message is kept so renderViews can toast it.
				errorMessage = result[1];
			}
			return signinList;
		}

		/**
		 * 解析考勤JSON数据
		 * 
		 * @param json
		 * @return
		 */
		private List<SigninBean> parseJson(String json) {
			List<SigninBean> signinList = null;
			try {
				JSONObject jsonObject = new JSONObject(json)
						.getJSONObject("data");
				// These fragment fields are written from the background thread; any parse error is
				// printed and null is returned.
				sdateTime = jsonObject.getLong("sdate_time");
				pushState = jsonObject.getInt("push_state");
				signinList = JsonMapper
						.parseList(jsonObject.getString("info"),
								SigninBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only a non-empty list moves currentTime; a refresh also records it as startTime, the
			// latest month the right arrow can reach.
			if (signinList != null && signinList.size() > 0) {
				currentTime = sdateTime * 1000l;
				if (loadType == 3) {
					startTime = currentTime;
				}
			}
			return signinList;
		}

	}

}
