/*
 * Plain holder for the views of one voice or video row, with public fields and no logic, so each
 * field stays null until the adapter assigns it.
 */
package cc.kind.child.bean;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Views of a row that plays a voice or downloads a video; the adapters and players fill and read
 * them directly.
 */
public class AudioViewHolder {
	public View view_voice;
	public ImageView iv_audio;
	public ProgressBar pb_audio;
	public TextView tv_audio_time;
	public ProgressBar pb_downloadprogress;
	public TextView tv_downloadstatus;
}
