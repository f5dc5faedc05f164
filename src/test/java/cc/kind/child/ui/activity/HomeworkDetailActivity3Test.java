package cc.kind.child.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivity3Test {

	private AppServer server;
	private HomeworkDetailActivity3 detail;

	@Before
	public void openFirstTask() throws Exception {
		server = DailyScreens.startAndLogin();
		android.support.v4.app.Fragment homework = DailyScreens.openFromMenu(R.string.c_menu_ui_4);
		ListView tasks = (ListView) homework.getView().findViewById(R.id.homework_lv);
		DailyScreens.waitFor(() -> tasks.getAdapter() != null && DailyScreens.adapterOf(tasks).getCount() == 2);
		DailyScreens.adapterOf(tasks).getView(0, null, tasks).performClick();
		Intent asked = shadowOf(homework.getActivity()).getNextStartedActivity();
		assertEquals(HomeworkDetailActivity3.class.getName(), asked.getComponent().getClassName());
		detail = Robolectric.buildActivity(HomeworkDetailActivity3.class, asked).setup().get();
		DailyScreens.waitFor(() -> detail.homeworkList.size() == 2);
	}

	@After
	public void stop() {
		DailyScreens.stop(server);
	}

	private String submissions() {
		Map<String, String> p = new HashMap<>();
		p.put("translateid", "901");
		p.put("babyid", "101");
		return NetUtils.postRequest(detail, R.string.url_HomeworkList, p)[1];
	}

	private File file(String name) throws Exception {
		File f = new File(detail.getCacheDir(), name);
		Files.write(f.toPath(), ("content of " + name).getBytes());
		return f;
	}

	/** Photos and a voice note are uploaded and submitted; a flower and a reminder reach the other baby's work. */
	@Test
	public void submitPhotosAndVoiceFlowerAndRemind() throws Exception {
		assertEquals("101", detail.homeworkList.get(0).babyid); // own work first
		ArrayList<String> photos = new ArrayList<>();
		photos.add(file("a.jpg").getPath());
		photos.add(file("b.jpg").getPath());
		detail.onActivityResult(207, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", photos));
		DailyScreens.waitFor(() -> submissions().split("\"img\"").length - 1 == 4); // 952's own + 2, 951's one
		detail.onActivityResult(208, Activity.RESULT_OK, new Intent()
				.putExtra("INTENT_EXTRA_KEY_VOICE_PATH", file("v.amr").getPath()).putExtra("INTENT_EXTRA_KEY_VOICE_TIME", 4));
		DailyScreens.waitFor(() -> submissions().contains("\"timecount\":4"));

		detail.homeworkModel.addPraise(detail.homeworkList.get(1).homeid);
		detail.homeworkModel.shake(detail.homeworkList.get(1).homeid);
		DailyScreens.waitFor(() -> submissions().contains("\"flowersum\":2") && submissions().contains("\"remindsum\":1"));
	}
}
