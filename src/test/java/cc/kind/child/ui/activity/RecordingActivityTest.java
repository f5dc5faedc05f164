/*
 * Checks that the recording screen, tapped twice with the main looper's clock moved 4.5 s in
 * between, finishes with RESULT_OK and a result intent carrying an .amr path and a time of 5.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cc.kind.child.R;

/** A voice note: the first tap records, the second hands back the file's path and the seconds recorded. */
@RunWith(RobolectricTestRunner.class)
public class RecordingActivityTest {

	@Test
	public void theSecondTapHandsBackTheRecording() {
		RecordingActivity a = Robolectric.buildActivity(RecordingActivity.class).setup().get();
		a.findViewById(R.id.recording_btn_switch).performClick();
		// Stopping half a second short of 5 s keeps the next tick from running, so the five ticks
		// from 59 down to 55 give the asserted time of 5.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500)); // the countdown has ticked at 59 ... 55 s left
		a.findViewById(R.id.recording_btn_switch).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent voice = shadowOf(a).getResultIntent();
		assertTrue(voice.getStringExtra("INTENT_EXTRA_KEY_VOICE_PATH").endsWith(".amr"));
		assertEquals(5, voice.getIntExtra("INTENT_EXTRA_KEY_VOICE_TIME", 0));
	}
}
