/*
 * Shows daily sleep stories for a run of recent dates in a list. loadDays builds date strings
 * going back from today and queues one DayLoadThread per date on a single-thread executor, so the
 * dates load one after another. Each task takes the story from the local database, or else fetches
 * it over the network and caches it, then posts it to the main-thread handler. The handler adds
 * each story once, keeps the list sorted and creates or refreshes the adapter. When the last
 * queued task ends, the adapter is told there is no more; dayOffset makes the next call continue
 * further back.
 */
package cc.kind.child.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.SleepStoryAdapter;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.SleepStory;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;

import com.json.mapper.JsonMapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 哄睡故事页面
 */
public class SleepStoryActivity extends BaseSwipeBackFragmentActivity implements View.OnClickListener {

	private static final String logTag = "<SleepStoryActivity>";
	ListView listView;
	List<SleepStory> sleepStories;
	SleepStoryAdapter adapter;
	private final int loadBatch = 1;
	/**
	 * Tasks still pending. Each task adds itself when constructed and removes itself when done,
	 * under this list's lock.
	 */
	List<Thread> loadingThreads;
	/**
	 * Reset by each loadDays and raised only for stories fetched from the network, not those from
	 * the database; it is changed on the executor thread.
	 */
	int loadedCount;
	Activity activity = this;
	private ExecutorService executor;
	/**
	 * Number of days already requested, so a later loadDays starts where the previous batch ended.
	 */
	private int dayOffset = 0;

	protected TransitionType initView() {
		setContentView(R.layout.activity_sleepstory);
		((TextView) findViewById(R.id.common_view_top_tv_title)).setText(R.string.c_discover_ui_2);
		initTopLeftView(this);
		listView = (ListView) findViewById(R.id.sleepstory_list);
		sleepStories = new ArrayList<SleepStory>();
		loadingThreads = new ArrayList<Thread>();
		return TransitionType.TYPE_RIGHT_OUT;
	}

	protected void setListener() {
		listView.setOnItemClickListener(new SleepStoryItemClickListener(this));
		listView.setOnScrollListener(new SleepStoryScrollListener(this));
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_view_top_tv_left:
			finish();
			break;
		}
	}

	protected void onDestroy() {
		// Pending story messages are dropped and queued tasks are cancelled, so nothing reaches
		// the list after destroy.
		handler.removeCallbacksAndMessages(null);
		executor.shutdownNow();
		executor = null;
		super.onDestroy();
	}

	@Override
	protected void fillData() {
		executor = Executors.newSingleThreadExecutor();
		loadDays(20);
	}

	/** 加载最近几天的数据 */
	final void loadDays(int n) {
		loadedCount = 0;
		String[] days = new String[n];
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days.length; i++) {
			Calendar calendar = Calendar.getInstance();
			// Calendar is lenient by default, so a day below 1 rolls into earlier months. With
			// today the 3rd and i = 5, day -2 becomes the third-last day of the previous month.
			calendar.set(Calendar.DAY_OF_MONTH, today - dayOffset - i);
			// Calendar.MONTH is 0-based, hence the +1. Month and day are zero-padded to two
			// digits, so month 3 day 5 gives yyyy-03-05.
			String month = calendar.get(Calendar.MONTH) + 1 < 10 ? ("0" + (calendar.get(Calendar.MONTH) + 1)) : ((calendar.get(Calendar.MONTH) + 1) + "");
			String day = calendar.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + calendar.get(Calendar.DAY_OF_MONTH)) : (calendar.get(Calendar.DAY_OF_MONTH) + "");
			days[i] = calendar.get(Calendar.YEAR) + "-" + month + "-" + day;
		}
		// The lock is held while the tasks are created and queued. No finishing task can see an
		// empty pending list until the whole batch is registered.
		synchronized (loadingThreads) {
			for (String s : days) {
				executor.submit(new DayLoadThread(s));
			}
		}
		dayOffset += n;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				SleepStory story = (SleepStory) msg.obj;
				// Duplicates, as judged by SleepStory.equals, are skipped. The list is re-sorted
				// by the stories' natural order after each add.
				if (!sleepStories.contains(story)) {
					sleepStories.add(story);
					Collections.sort(sleepStories);
					if (adapter == null) {
						adapter = new SleepStoryAdapter(sleepStories);
						listView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	class DayLoadThread extends Thread {

		final SleepStoryActivity activity = SleepStoryActivity.this;

		private String date;
		private SleepStory story;

		public DayLoadThread(String date) {
			this.date = date;
			loadingThreads.add(this);
		}

		/**
		 * Runs on the executor thread, not as its own thread. super.run does nothing because no
		 * target Runnable was given.
		 */
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			super.run();
			story = ComponentHolder.getComponent().getDbManager().getSleepStory(date);
			if (story == null) {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "从网络加载数据=====>");
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("currentDate", date);
				String[] results = NetUtils.postRequest(getApplicationContext(), R.string.url_sleepStory, params, false);
				// Only a first result element of IM_000 is parsed. A parse failure leaves story
				// null, so nothing is cached or shown.
				if ("IM_000".equals(results[0])) {
					try {
						story = JsonMapper.fromJson(results[1], SleepStory.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (story != null) {
						loadedCount++;
						ComponentHolder.getComponent().getDbManager().saveSleepStory(date, story);
						sendStoryMessage();
					}
				}
			} else {
				if (LogUtils.DEBUG) {
					LogUtils.d(logTag, "从本地加载数据=====>");
				}
				sendStoryMessage();
			}
			boolean last;
			// The task that empties the pending list marks the adapter as having no more. If no
			// story has arrived yet, the adapter is still null and the flag is skipped.
			synchronized (loadingThreads) {
				loadingThreads.remove(this);
				last = loadingThreads.size() == 0;
			}
			if (last) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (adapter != null) {
							adapter.setHasMore(false);
						}
					}
				});
			}
		}

		private void sendStoryMessage() {
			// 加入列表
			Message msg = new Message();
			msg.what = 1;
			// The requested date is written onto the story before it is handed to the main thread.
			story.setDate(date);
			msg.obj = story;
			handler.sendMessage(msg);
		}
	}
}
