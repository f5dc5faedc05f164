/*
 * Opens the teacher profile screen with a teacher id passed as an intent extra, inside a session
 * that Session.start begins for a given phone number and baby id and that Session.stop ends. The
 * open helper returns only after the activity's loadTask has ended, so the tests read the adapter
 * and the prompt text after the reply has been applied.
 */
package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;

import app.AppServer;

@RunWith(RobolectricTestRunner.class)
public class TeacherInfoActivityTest {

	private AppServer server;

	@Before
	public void login() throws Exception {
		server = Session.start("13800000002", "103");
	}

	@After
	public void stop() {
		Session.stop(server);
	}

	private TeacherInfoActivity open(String teacherId) {
		Intent intent = new Intent().putExtra("INTENT_EXTRA_KEY_TEACHER_ID", teacherId);
		ActivityController<TeacherInfoActivity> c = Robolectric.buildActivity(TeacherInfoActivity.class, intent);
		TeacherInfoActivity a = c.setup().get();
		Session.until(() -> Session.ended(a, "loadTask"));
		return a;
	}

	@Test
	public void teacherProfileIsShownAndCachedWithItsTime() {
		TeacherInfoActivity a = open("301");
		assertEquals("Ms Li", a.adapter.getData().getTitle());
		assertEquals(2, a.adapter.getData().getImages().size());
		// second visit: the cached copy is shown and the server answers not-modified
		TeacherInfoActivity b = open("301");
		assertEquals("Ms Li", b.adapter.getData().getTitle());
		assertEquals(View.GONE, b.promptText.getVisibility());
	}

	@Test
	public void unknownTeacherShowsTheServerMessage() {
		// Id 399 gets an error reply, and the prompt shows the server's message in place of a
		// profile.
		TeacherInfoActivity a = open("399");
		assertEquals(View.VISIBLE, a.promptText.getVisibility());
		assertEquals("This teacher has left the kindergarten", a.promptText.getText().toString());
	}
}
