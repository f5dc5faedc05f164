/*
 * Records a voice clip. The single button starts recording on the first tap and closes the screen
 * on the second, and closing after a recording returns the clip's path and length to the caller.
 */
package cc.kind.child.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.ui.base.BaseActivity;
import cc.kind.child.util.RecorderUtils;

public class RecordingActivity extends BaseActivity implements View.OnClickListener {
	
	private View topView;
	private View switchButton;
	private TextView timeView;
	private RecorderUtils recorder;
	private View redPointView;
	
	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_recording);
		topView = findViewById(R.id.recording_iv_top);
		switchButton = findViewById(R.id.recording_btn_switch);
		switchButton.setOnClickListener(this);
		timeView = (TextView) findViewById(R.id.recording_tv_time);
		redPointView = findViewById(R.id.recording_red_point);
		return TransitionType.TYPE_LEFT_IN_RIGHT_OUT;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recording_btn_switch:
			// A null recorder means recording has not started; the button takes the stop look
			// before recording begins.
			if (recorder == null) {
				switchButton.setBackgroundResource(R.drawable.selector_btn_recording_stop);
				recorder = new RecorderUtils(this, topView, timeView, redPointView);
				recorder.takeVoice();
			} else {
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void finish() {
		// The recorder is released before its path and time are read. If recording never started,
		// no result is set, so the caller gets the default cancelled result.
		if (recorder != null) {
			recorder.releaseVoice(true);
			Intent intent = new Intent();
			intent.putExtra("INTENT_EXTRA_KEY_VOICE_PATH", recorder.getVoicePath());
			intent.putExtra("INTENT_EXTRA_KEY_VOICE_TIME", recorder.getVoiceTime());
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
}
