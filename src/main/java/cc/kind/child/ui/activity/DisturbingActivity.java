/*
 * Do-not-disturb settings screen: one seek bar picks the start hour and another picks the length
 * in hours. Both are shown as labels and as a combined daily range. The values are loaded from sp
 * in initView and written back in onStop. A 24-hour length also turns push messages off through
 * JPush, and any other length turns them back on.
 */
package cc.kind.child.ui.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 消息免打扰设置
 * 
 */
public class DisturbingActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	private TextView timeView;		// 免打扰结果
	private TextView startView;	   	// 开始时间提示
	private TextView endView;	   	// 结束时间提示

	/**
	 * Matches the start seek bar's progress; the shown code formats it as an hour of the day.
	 */
	private int startHour;			// 开始时间0-23
	/**
	 * 0 means no quiet period and 24 means all day.
	 */
	private int durationHours;		// 持续时长(小时)

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_disturbing);

		((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_more_ui_31);
		initTopLeftView(DisturbingActivity.this);

		timeView = (TextView) findViewById(R.id.disturbing_tv_time);
		startView = (TextView) findViewById(R.id.disturbing_tv_start);
		endView = (TextView) findViewById(R.id.disturbing_tv_end);

		// 当前保存的时间提示
		startHour = sp.getInt("DISTURBING_START", 0);
		durationHours = sp.getInt("DISTURBING_DURATION", 0);

		// Hours below 10 get a leading zero: 7 shows as "07:00".
		if (startHour < 10) {
		startView.setText(new StringBuilder(getString(R.string.c_disturb_ui_1)).append("0").append(startHour).append(":00"));
		} else {
		startView.setText(new StringBuilder(getString(R.string.c_disturb_ui_1)).append(startHour).append(":00"));
		}
		endView.setText(new StringBuilder(getString(R.string.c_disturb_ui_2)).append(durationHours).append("小时"));
		refreshTimeText();

		SeekBar startBar = (SeekBar) findViewById(R.id.disturbing_sb_start);
		SeekBar endBar = (SeekBar) findViewById(R.id.disturbing_sb_end);
		
		// Progress is set before the listener is attached, so these initial values do not trigger
		// onProgressChanged.
		startBar.setProgress(startHour);
		endBar.setProgress(durationHours);
		
		startBar.setOnSeekBarChangeListener(DisturbingActivity.this);
		endBar.setOnSeekBarChangeListener(DisturbingActivity.this);

		return TransitionType.TYPE_RIGHT_OUT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 关闭
			case R.id.common_view_top_tv_left:
				finish();
				break;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Settings are saved only when the screen stops, not on each seek-bar move.
		sp.put("DISTURBING_START", startHour);
		sp.put("DISTURBING_DURATION", durationHours);
		sp.commit();
		// A full-day period turns off ACCEPT_MSG and stops JPush. Failures from JPush are printed
		// and ignored.
		if (durationHours == 24) {
			// 屏蔽所有消息通知
			sp.commit("ACCEPT_MSG", false);
			try {
				JPushInterface.stopPush(getApplicationContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// 恢复消息通知
			if (!sp.getBoolean("ACCEPT_MSG", false)) {
				sp.commit("ACCEPT_MSG", true);
				try {
					JPushInterface.resumePush(getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Both seek bars share this handler and are told apart by id. Either change also refreshes
		// the range text.
		switch (seekBar.getId()) {
			case R.id.disturbing_sb_start:
				startHour = progress;
				if (startHour < 10) {
				startView.setText(new StringBuilder(getString(R.string.c_disturb_ui_1)).append("0").append(startHour).append(":00"));
				} else {
				startView.setText(new StringBuilder(getString(R.string.c_disturb_ui_1)).append(startHour).append(":00"));
				}
				break;
			case R.id.disturbing_sb_end:
				durationHours = progress;
				endView.setText(new StringBuilder(getString(R.string.c_disturb_ui_2)).append(durationHours).append("小时"));
				break;
		}
		refreshTimeText();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	/**
	 * 刷新免打扰时间段提示
	 */
	private void refreshTimeText() {
		// Handles 24 (all day) and 0 (none) first. Otherwise the end hour is start plus length,
		// with a wrap to the next day.
		if (durationHours == 24) {
			timeView.setText(new StringBuilder(getString(R.string.c_disturb_ui_3)).append("全天"));
		} else if (durationHours == 0) {
			timeView.setText(new StringBuilder(getString(R.string.c_disturb_ui_3)).append("无"));
		} else {
			StringBuilder builder = new StringBuilder();
			// When the sum reaches 24, the absolute value gives the next-day hour: start 22 and
			// length 5 give |24-5-22| = 3, so the text is "每日22:00-次日03:00".
			if (durationHours + startHour >= 24) {
				if (Math.abs(24 - durationHours - startHour) < 10) {
					builder.append("次日0").append(Math.abs(24 - durationHours - startHour)).append(":00");
				} else {
					builder.append("次日").append(Math.abs(24 - durationHours - startHour)).append(":00");
				}
			} else if (durationHours + startHour < 10) {
				builder.append("0").append(durationHours + startHour).append(":00");
			} else {
				builder.append(durationHours + startHour).append(":00");
			}
			if (startHour < 10) {
				timeView.setText(new StringBuilder("每日0").append(startHour).append(":00-").append(builder));
			} else {
				timeView.setText(new StringBuilder("每日").append(startHour).append(":00-").append(builder));
			}
		}
	}

}
