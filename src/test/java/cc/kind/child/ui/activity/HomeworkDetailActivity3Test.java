/*
 * Opens the first homework task from the main screen's homework tab, then drives the detail screen
 * through its activity results, its list rows and its media strips. After each action it checks
 * the server's submission list. submissions posts a fixed task id and baby id to the homework list
 * url and returns the raw JSON, and submissionOf picks one baby's entry from it. Most steps wait
 * for a condition instead of asserting at once, because the screen's network calls finish
 * asynchronously. Each test starts from a fresh logged-in server and an open detail screen.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import app.AppServer;
import cc.kind.child.R;
import cc.kind.child.bean.ParentTaskBean;
import cc.kind.child.bean.VideoInfo;
import cc.kind.child.util.NetUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeworkDetailActivity3Test {

	private AppServer server;
	/**
	 * Detail screen built in openFirstTask; every test starts with its homeworkList holding two
	 * submissions.
	 */
	private HomeworkDetailActivity3 detail;

	@Before
	public void openFirstTask() throws Exception {
		server = ShopServer.startAndLogin();
		android.support.v4.app.Fragment homework = MainTabs.open(R.string.c_menu_ui_4);
		ListView tasks = (ListView) homework.getView().findViewById(R.id.homework_lv);
		// The tab's list is ready once its unwrapped adapter holds both tasks.
		ShopServer.waitFor(() -> tasks.getAdapter() != null && DailyScreens.adapterOf(tasks).getCount() == 2);
		DailyScreens.adapterOf(tasks).getView(0, null, tasks).performClick();
		// Clicking a task only requests the detail screen, so it is built from that request for
		// the tests to drive.
		Intent asked = shadowOf(homework.getActivity()).getNextStartedActivity();
		assertEquals(HomeworkDetailActivity3.class.getName(), asked.getComponent().getClassName());
		detail = Robolectric.buildActivity(HomeworkDetailActivity3.class, asked).setup().get();
		ShopServer.waitFor(() -> detail.homeworkList.size() == 2);
	}

	@After
	public void stop() {
		ShopServer.stop(server);
	}

	private String submissions() {
		Map<String, String> p = new HashMap<>();
		p.put("translateid", "901");
		p.put("babyid", "101");
		// Element 1 of the post result is the response body that the tests search as text or parse
		// as JSON.
		return NetUtils.postRequest(detail, R.string.url_HomeworkList, p)[1];
	}

	private File file(String name) throws Exception {
		// The named file is written into the cache directory with short text content, which is
		// enough for the uploads these tests send.
		File f = new File(detail.getCacheDir(), name);
		Files.write(f.toPath(), ("content of " + name).getBytes());
		return f;
	}

	/** Photos and a voice note are uploaded and submitted; a flower and a reminder reach the other baby's work. */
	@Test
	public void submitPhotosAndVoiceFlowerAndRemind() throws Exception {
		assertEquals("101", detail.homeworkList.get(0).babyid); // own work first
		assertEquals(detail.homeworkList.get(0).title, // its header names it by its title alone
				((TextView) row(0).findViewById(R.id.baby_news_item_tv_name)).getText().toString());
		ArrayList<String> photos = new ArrayList<>();
		photos.add(file("a.jpg").getPath());
		photos.add(file("b.jpg").getPath());
		// Request code 207 delivers the picked photo paths, which the screen uploads and adds to
		// its own submission.
		detail.onActivityResult(207, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", photos));
		ShopServer.waitFor(() -> submissions().split("\"img\"").length - 1 == 4); // 952's own + 2, 951's one
		// Request code 208 delivers a voice note with its length in seconds; the submission then
		// carries "timecount":4.
		detail.onActivityResult(208, Activity.RESULT_OK, new Intent()
				.putExtra("INTENT_EXTRA_KEY_VOICE_PATH", file("v.amr").getPath()).putExtra("INTENT_EXTRA_KEY_VOICE_TIME", 4));
		ShopServer.waitFor(() -> submissions().contains("\"timecount\":4"));

		// Item 1 is the other baby's submission, whose flower count starts at 1, so one praise
		// gives flowersum 2 and one shake gives remindsum 1.
		detail.homeworkModel.addPraise(detail.homeworkList.get(1).homeid);
		detail.homeworkModel.shake(detail.homeworkList.get(1).homeid);
		ShopServer.waitFor(() -> submissions().contains("\"flowersum\":2") && submissions().contains("\"remindsum\":1"));
	}

	/** The server's submission of the given baby. */
	private JSONObject submissionOf(String babyId) throws Exception {
		// Returns null when no row has the given babyid, and the calling assertion then fails with
		// a NullPointerException.
		JSONArray rows = new JSONObject(submissions()).getJSONArray("data");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("babyid").equals(babyId)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** The detail list's row, as the list draws it. */
	private View row(int position) {
		// Builds the row fresh each time, so it reflects the adapter's current data and not a view
		// built earlier.
		return detail.homeworkAdapter.getView(position, null, (ListView) detail.findViewById(R.id.homework_detail_lv));
	}

	private void confirm() {
		// Presses the first button of the most recently shown dialog, which the delete and status
		// actions need before they take effect.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_dialog_button1).performClick();
	}

	/** The picked video goes up with its first frame (the picker's thumbnail) and is submitted with its length. */
	@Test
	public void submitVideo() throws Exception {
		VideoInfo video = new VideoInfo();
		video.path = file("clip.mp4").getPath();
		video.duration = 12;
		// Puts a .jpg into the image loader's disk cache under the video's file URI, so the upload
		// can send a frame image alongside the clip.
		ImageLoader.getInstance().getDiskCache().save("file://" + video.path, Files.newInputStream(file("frame.jpg").toPath()), null);
		detail.onActivityResult(234, Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_DATA", video));
		// Own work starts with one media item, so the video makes it two and is found at index 1
		// on the server.
		ShopServer.waitFor(() -> detail.homeworkList.get(0).homework.size() == 2);
		JSONObject media = submissionOf("101").getJSONArray("homework").getJSONObject(1);
		assertTrue(media.getString("move").endsWith(".mp4") && media.getString("move_img").endsWith(".jpg"));
		assertEquals(12, media.getInt("timecount"));
	}

	/** A comment is sent, shown under own work and deleted; an empty comment or an empty text homework is not sent. */
	@Test
	public void commentAndDeleteItNothingEmptySent() throws Exception {
		row(0).findViewById(R.id.homework_detail_item_tv_comment).performClick();
		SendCommentActivity send = Robolectric.buildActivity(SendCommentActivity.class,
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		// With the comment field still empty, the send button leaves the screen open and nothing
		// is posted.
		send.findViewById(R.id.common_view_top_tv_right).performClick();
		assertTrue(!send.isFinishing());
		send.commentEdit.setText("Well done!");
		send.findViewById(R.id.common_view_top_tv_right).performClick();
		ShopServer.waitFor(send::isFinishing);
		// Request code 233 hands the sent comment back to the detail screen, which then shows it
		// under its own work.
		detail.onActivityResult(233, Activity.RESULT_OK, shadowOf(send).getResultIntent());
		ViewGroup comments = (ViewGroup) row(0).findViewById(R.id.homework_detail_item_ll_comment);
		assertEquals(1, comments.getChildCount());
		assertTrue(submissionOf("101").toString().contains("Well done!"));

		// A long click on the comment asks for confirmation, and the comment is only removed once
		// the dialog is confirmed.
		comments.getChildAt(0).performLongClick();
		confirm();
		ShopServer.waitFor(() -> detail.commentList.isEmpty());
		assertEquals(0, submissionOf("101").getJSONArray("comment").length());

		// Request code 237 with empty text must not change the submission: it keeps one media item
		// and an empty description.
		detail.onActivityResult(237, Activity.RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_DATA", ""));
		ShopServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, submissionOf("101").getJSONArray("homework").length());
		assertEquals("", submissionOf("101").getString("description"));
	}

	/** A flower is given and taken back; own work is made visible and its picture deleted. */
	@Test
	public void flowerBackVisibilityAndDeleteMedia() throws Exception {
		// The praise button toggles, so a second click takes the flower back and flowersum returns
		// from 2 to 1.
		View praise = row(1).findViewById(R.id.homework_detail_item_imageview_praise);
		praise.performClick();
		ShopServer.waitFor(() -> submissions().contains("\"flowersum\":2"));
		praise.performClick();
		ShopServer.waitFor(() -> !submissions().contains("\"flowersum\":2"));
		assertEquals(1, submissionOf("103").getInt("flowersum"));
		assertEquals(0, submissionOf("103").getInt("flower"));

		// Confirming the status change sets allowpar to 1 both in the local list and on the
		// server.
		row(0).findViewById(R.id.homework_detail_item_rl_status).performClick();
		confirm();
		ShopServer.waitFor(() -> detail.homeworkList.get(0).allowpar == 1);
		assertEquals(1, submissionOf("101").getInt("allowpar"));

		// The media strip is an AdapterView, and its cell 0 holds the one item that own work
		// starts with.
		ViewGroup strip = (ViewGroup) row(0).findViewById(R.id.homework_detail_item_hlv);
		((android.widget.Adapter) ((android.widget.AdapterView<?>) strip).getAdapter()).getView(0, null, strip)
				.findViewById(R.id.homework_detail_item_view_media_delete).performClick();
		confirm();
		ShopServer.waitFor(() -> detail.homeworkList.get(0).homework.isEmpty());
		assertEquals(0, submissionOf("101").getJSONArray("homework").length());
	}

	/** A picture cell reused for the next picture deletes the picture it now shows. */
	@Test
	public void reusedPictureCellDeletesItsOwnPicture() throws Exception {
		ArrayList<String> photos = new ArrayList<>();
		photos.add(file("a.jpg").getPath());
		detail.onActivityResult(207, Activity.RESULT_OK, new Intent().putStringArrayListExtra("INTENT_EXTRA_KEY_IMAGE_SELECTED", photos));
		ShopServer.waitFor(() -> detail.homeworkList.get(0).homework.size() == 2);
		ViewGroup strip = (ViewGroup) row(0).findViewById(R.id.homework_detail_item_hlv);
		android.widget.Adapter media = ((android.widget.AdapterView<?>) strip).getAdapter();
		// Cell 0 is passed as the recycled view for position 1, so its delete button must now act
		// on the picture at position 1.
		media.getView(1, media.getView(0, null, strip), strip)
				.findViewById(R.id.homework_detail_item_view_media_delete).performClick();
		confirm();
		ShopServer.waitFor(() -> detail.homeworkList.get(0).homework.size() == 1);
		// Of the two items, the seeded one and a.jpg, only a.jpg is removed, leaving the seed.
		assertTrue(submissionOf("101").getJSONArray("homework").getJSONObject(0).getString("img").endsWith("/seed/s962.jpg"));
	}

	/** A task with ten pictures opens and shows the first nine. */
	@Test
	public void taskWithTenPictures() throws Exception {
		ParentTaskBean task = (ParentTaskBean) detail.getIntent().getSerializableExtra("INTENT_EXTRA_KEY_DATA");
		// The first thumbnail is repeated until the task has ten, which is one more than the
		// header's nine image slots.
		while (task.getThumb().size() < 10) {
			task.getThumb().add(task.getThumb().get(0));
		}
		HomeworkDetailActivity3 ten = Robolectric.buildActivity(HomeworkDetailActivity3.class,
				new Intent(detail.getIntent()).putExtra("INTENT_EXTRA_KEY_DATA", task)).setup().get();
		ListView list = (ListView) ten.findViewById(R.id.homework_detail_lv);
		// Position 0 of the list is the task header, and its ninth image slot should be visible.
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, ((View) header.findViewById(R.id.babynews_item_iv_img9).getParent()).getVisibility());
	}
}
