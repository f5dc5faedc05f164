/*
 * Shows decoded video as an Android View. A StreamSession opened from a file source or a server
 * login sends frames to a PlayViewListener built on this view. onDraw scales the current bitmap
 * into the view's size from onLayout. Playback commands become sendControl calls with a group and
 * sub-code, each a no-op before a session exists. release stops the session, frees the audio track
 * and bitmap, and redraws.
 */
package app.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.AudioTrack;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.decoder.FrameListener;
import app.decoder.StreamSession;

public class PlayView extends View
{
	private FrameListener frameListener;
	Bitmap bitmap = null;
	int videoHeight = 0;
	AudioTrack audioTrack = null;
	int audioSampleRate;
	int audioBitsPerSample;
	int audioChannels;
	/**
	 * View size captured in onLayout; onDraw scales the bitmap to it.
	 */
	private int playHeight;
	private int playWidth;
	int videoWidth = 0;
	private StreamSession streamSession;
	private Matrix drawMatrix = new Matrix();
	/**
	 * true stretches the bitmap on both axes; false keeps its aspect ratio.
	 */
	private boolean fillMode = false;
	StatusListener callback;

	public static final int CODE_A = 100;
	public static final int CODE_B = 101;
	public static final int CODE_C = 102;
	public static final int CODE_D = 103;
	public static final int CODE_E = 104;
	/**
	 * openFile maps connect results onto CODE_F, CODE_G and CODE_H.
	 */
	public static final int CODE_F = 200;
	public static final int CODE_G = 201;
	public static final int CODE_H = 202;
	
	public PlayView(Context context)
	{
		super(context);
		this.frameListener = new PlayViewListener(this);
	}

	public PlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.frameListener = new PlayViewListener(this);
	}

	public PlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.frameListener = new PlayViewListener(this);
	}

	public int openFile(String source, String options)
	{
		this.streamSession = new StreamSession();
		this.streamSession.setListener(this.frameListener);
		int i = this.streamSession.connect(source, options);
		// connect's -1 maps to CODE_H, -2 to CODE_G, and any other value to CODE_F.
		if (i == -1)
			return CODE_H;
		if (i == -2)
			return CODE_G;
		return CODE_F;
	}

	public Bitmap getBitmap()
	{
		return this.bitmap;
	}

	public void setVolume(int value)
	{
		// Group 7 with sub-code 1. pause, seekTo, setSpeed and setProgress use group 7 with 0, 2,
		// 3 and 4; resume, setRate and setSkip use group 4 with 0, 1 and 2.
		if (this.streamSession != null)
			this.streamSession.sendControl(7, 1, value);
	}

	public void setCallback(StatusListener callback)
	{
		this.callback = callback;
	}

	public void setFillMode(boolean fillMode)
	{
		this.fillMode = fillMode;
	}


	public void openSource(String[] servers, int protocol, String account, String password, String extra) {
		streamSession = new StreamSession();
		streamSession.setListener(frameListener);
		// Unlike openFile, this returns nothing about the login outcome.
		streamSession.login(servers,protocol,account,password,extra);
	}

	public void pause()
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(7, 0, 0);
	}

	public void seekTo(int value)
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(7, 2, value);
	}

	public void resume()
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(4, 0, 0);
	}

	public void setSpeed(int value)
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(7, 3, value);
	}

	public void release()
	{
		if (this.streamSession != null)
			this.streamSession.stop();
		if (this.audioTrack != null)
		{
			// stop can throw IllegalStateException; it is caught so the track is still released.
			try
			{
				this.audioTrack.stop();
			}
			catch (IllegalStateException ex)
			{
				ex.printStackTrace();
			}
			this.audioTrack.release();
			this.audioTrack = null;
		}
		try
		{
			if ((this.bitmap != null) && (!this.bitmap.isRecycled()))
				this.bitmap.recycle();
			// With bitmap null, the next onDraw throws inside its catch and draws nothing.
			this.bitmap = null;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		this.videoHeight = (this.videoWidth = 0);
		postInvalidate();
	}

	public void setProgress(int value)
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(7, 4, value);
	}

	public void setRate(int value)
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(4, 1, value);
	}

	public void setSkip(int value)
	{
		if (this.streamSession != null)
			this.streamSession.sendControl(4, 2, value);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		try
		{
			this.drawMatrix.reset();
			float f1;
			float f2;
			if (this.fillMode)
			{
				// Stretches each axis on its own: a 640x480 bitmap in a 1280x720 view scales by
				// 2.0 and 1.5.
				f1 = (float) this.playWidth / this.bitmap.getWidth();
				f2 = (float) this.playHeight / this.bitmap.getHeight();
				this.drawMatrix.postScale(f1, f2);
			}
			else
			{
				// keep the aspect ratio and center the frame
				f1 = (float) this.playWidth / this.bitmap.getWidth();
				f2 = (float) this.playHeight / this.bitmap.getHeight();
				// Takes the smaller factor: 640x480 in 1280x720 uses 1.5, giving 960x720, offset
				// by 160 across and 0 down.
				if (f1 >= f2)
					f1 = f2;
				float f3 = (this.playWidth - this.bitmap.getWidth() * f1) / 2.0F;
				float f4 = (this.playHeight - this.bitmap.getHeight() * f1) / 2.0F;
				this.drawMatrix.postScale(f1, f1);
				this.drawMatrix.postTranslate(f3, f4);
			}
			canvas.drawBitmap(this.bitmap, this.drawMatrix, null);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// The session's pause runs after every draw, including a failed one.
		if (this.streamSession != null)
			this.streamSession.pause();
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		// Size is taken only when the layout changed; until then both are 0, and onDraw scales the
		// bitmap to nothing.
		if (changed)
		{
			this.playWidth = getWidth();
			this.playHeight = getHeight();
		}
		Log.d("3215", "mIntPlayWidth=" + this.playWidth + "**mIntPlayHeight=" + this.playHeight);
	}
}
