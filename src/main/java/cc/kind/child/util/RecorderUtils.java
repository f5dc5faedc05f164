/*
 * Records up to 60 seconds of microphone audio as an AMR file in the audio cache folder, while it
 * drives a recording indicator, a point animation and a seconds countdown label. takeVoice builds
 * and starts the MediaRecorder and a VoiceTimerCount. The recorder, animations and timer are
 * shared fields that the error listener, releaseVoice and the timer's onFinish each tear down.
 * releaseVoice runs its teardown once per instance and, through needFinish, decides whether the
 * timer's finish step also closes the activity. getVoicePath and getVoiceTime read the results
 * afterwards.
 */
package cc.kind.child.util;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cc.kind.child.R;

import java.io.File;

public class RecorderUtils {
	
	private static final String TAG = "<RecorderUtils>";
	
	/**
	 * Set by the first releaseVoice call, so later calls do nothing.
	 */
	private boolean released;
	
	MediaRecorder recorder;
	
	private Animation animationRecording;
	
    private AnimationDrawable animDrawablePoint;
	
	private VoiceTimerCount timerCount;
	
	String strVoicePath;
	
	private int voiceTime;
	
    /**
     * Read in VoiceTimerCount.onFinish; it stays true unless releaseVoice passes false, in which
     * case the host activity stays open.
     */
    private boolean needFinish = true;
	
	View view_recording;
	
	private TextView tv_count;
	
	private View view_point;
	
	Activity activity;
	
	public RecorderUtils(Activity activity,View view_recording,TextView tv_count,View view_point){
		this.activity=activity;
		this.view_recording=view_recording;
		this.tv_count=tv_count;
		this.view_point=view_point;
	}
	
	public String getVoicePath(){
		return strVoicePath;
	}
	/**
	 * 获取录音时间
	 * */
	public int getVoiceTime(){
		return voiceTime;
	}

	public void takeVoice() {
		try {
			// MediaRecorder needs the source, then the output format, then the encoder, then the
			// output file, all before prepare; setting them out of this order makes the setters
			// throw.
			recorder = new MediaRecorder(); 
		    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    // The file is named after the current millisecond count with an .amr suffix, inside
		    // the audio folder that SDcardUtils.getCachePath creates.
		    strVoicePath = new StringBuilder(SDcardUtils.getCachePath(activity, SDcardUtils.audioCache)).append(File.separator).append(System.currentTimeMillis()).append(".amr").toString();
			LogUtils.d(TAG, "录音保存路径----->" + strVoicePath);
			recorder.setOutputFile(strVoicePath);
		    recorder.prepare();
		    view_recording.setVisibility(View.VISIBLE);
            animationRecording = AnimationUtils.loadAnimation(activity,R.anim.anim_alpha_repeat);
            view_recording.startAnimation(animationRecording);
            animDrawablePoint = (AnimationDrawable) view_point.getBackground(); 
            if (null != animDrawablePoint) {
                animDrawablePoint.start();
            }
            // Sets a 60-second limit with one tick per second; when it runs out, onFinish stops
            // the recording.
            timerCount = new VoiceTimerCount(60*1000, 1000);
            timerCount.start();
	    	recorder.start();
	    	// On a recorder error the partial file is deleted and strVoicePath is cleared, so
	    	// getVoicePath then returns null.
	    	recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					ToastUtils.showShortToast(activity, R.string.c_msg_40);
					recorder.reset();
					recorder.release();
					recorder = null;
					view_recording.setVisibility(View.GONE);
					if(!StringUtils.isEmpty(strVoicePath)){
		    			 File file = new File(strVoicePath);
						 if(file.exists()){
							 file.delete();
						 }
		    		}
		    		strVoicePath = null;
				}
			});
	    }catch(Exception e) {
	    	e.printStackTrace();
	    	ToastUtils.showShortToast(activity, R.string.c_msg_40);
	    }
	}
	
	public void releaseVoice(boolean b) {
		if(!released) {
			released = true;
			LogUtils.d(TAG, "释放音频资源----->");
			needFinish = b;
			if(recorder!=null) {
				recorder.reset();
				recorder.release();
				recorder = null;	
			}
			if(timerCount != null) {
				// onFinish is called by hand before cancel so that voiceTime is computed and the
				// finish decision is applied. recorder is already null here, so onFinish skips its
				// own recorder teardown.
				timerCount.onFinish();
				timerCount.cancel();
				timerCount = null;
			}
			if(animationRecording != null) {
				animationRecording.cancel();
				animationRecording = null;
			}
			if(animDrawablePoint !=null) {
				animDrawablePoint.stop();
			}
			view_recording.setVisibility(View.GONE);
		}
	}

	class VoiceTimerCount extends CountDownTimer{
		
		private int totalTime;
		
		private int currentTime;

		public VoiceTimerCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			totalTime = (int) (millisInFuture / 1000);
		}

		@Override
		public void onFinish() {
			// Gives the elapsed seconds from the last tick's remaining count: a last tick at 45 s
			// left gives 60 - 45 = 15.
			voiceTime = totalTime - currentTime;
			LogUtils.d(TAG, "倒计时完毕------>" + voiceTime);
			tv_count.setText("0''");
			if(recorder != null) {
				recorder.reset();
				recorder.release();
				recorder = null;
				if(animationRecording != null) {
					animationRecording.cancel();
				}
				if(animDrawablePoint !=null) {
					animDrawablePoint.stop();
				}
				view_recording.setVisibility(View.GONE);
			}
			if(needFinish) {
				activity.finish();
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Keeps whole seconds left, truncated: 44999 ms shows 44''.
			currentTime = (int) (millisUntilFinished / 1000);
			tv_count.setText(new StringBuilder().append(currentTime).append("''").toString());
		}
	}
}
