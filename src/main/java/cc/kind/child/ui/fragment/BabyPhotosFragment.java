/*
 * Shows the current baby's photos as rows of up to three thumbnails under sticky headers, grouped
 * by a formatted time key, and pages in older photos when the footer scrolls into view. fillData
 * and needRefreshUI start a PhotoLoadTask of type 1: it first posts any cached JSON to the UI,
 * then requests the first page from the server and caches it. loadMore starts a type 3 task with
 * lastTime, the raw time of the last entry parsed. parsePhotos turns "url&time" strings into rows.
 * renderPhotos either replaces the adapter (type 1) or appends rows (type 3), and it shares
 * photoGroups, adapter, lastTime and noMoreData with the fragment.
 */
package cc.kind.child.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.adapter.BabyPhotosAdapter;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.BabyInfo;
import cc.kind.child.bean.Photo;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseHomeFragment;
import cc.kind.child.util.BaseTask;
import cc.kind.child.util.DateTimeUtil;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.stickylistheaders.StickyListHeadersListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyPhotosFragment extends BaseHomeFragment {

	private static final String TAG = "<BabyPhotosFragment>";

	private StickyListHeadersListView listView;

	/**
	 * the width of every grid item
	 */
	private int itemWidth;

	/**
	 * the list struct of the photos
	 */
	private List<List<Photo>> photoGroups;

	private BabyPhotosAdapter adapter;

	/**
	 * load more data text view
	 */
	private TextView footerText;

	/**
	 * load more data progressbar loading
	 */
	private ProgressBar footerProgress;
	private View footerView;

	/**
	 * the BabyInfo entity
	 */
	private BabyInfo babyInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.common_view_stickylistheaders,
				null);
	}

	@Override
	public void needRefreshUI() {
		// Hides the footer and empties the rows on screen, then reads the baby info again and
		// either reloads from scratch or shows the empty prompt.
		footerView.setVisibility(View.GONE);
		if (photoGroups != null) {
			photoGroups.clear();
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		if (babyInfo != null) {
			initPromptView(null);
			new PhotoLoadTask(1).start(new Void[0]);
		} else {
			tv_prompt.setText(R.string.c_prompt_null_11);
			if (tv_prompt.getVisibility() == View.GONE)
				tv_prompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		initPromptView(null);
		listView = (StickyListHeadersListView) getView().findViewById(R.id.common_view_slh);
		listView.getWrappedList().setItemsCanFocus(true);
		footerView = View.inflate(activity, R.layout.common_view_footer2,
				null);
		footerText = (TextView) footerView.findViewById(R.id.common_view_footer_tv);
		footerProgress = (ProgressBar) footerView
				.findViewById(R.id.common_view_footer_pb);
		// Rows take positions 0 to size-1, so the footer sits at position photoGroups.size(), the
		// value loadMore checks.
		listView.getWrappedList().addFooterView(footerView);
	}

	@Override
	protected void setListener() {
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false,
				true, new PhotosScrollListener(this)));
		listView.getWrappedList().setOnKeyListener(new PhotosKeyListener(this));
	}

	/**
	 * load more resources from server
	 */
	final void loadMore() {
		// Runs when the last visible position is the footer: for example, with 10 rows the footer
		// is at 10. The footer then shows loading text and a type 3 task starts, if no load is
		// running, a lastTime exists and the baby is known. Scrolling back off the footer resets
		// its text.
		if (photoGroups != null
				&& listView.getLastVisiblePosition() == photoGroups
						.size()) {
			// The progress bar also acts as an in-flight flag: while it is visible, later calls at
			// the footer start nothing new.
			if (footerProgress.getVisibility() == View.GONE) {
				footerText.setText(R.string.c_msg_26);
				footerProgress.setVisibility(View.VISIBLE);
				if(!loading&&!StringUtils.isEmpty(lastTime)&&babyInfo!=null){
					new PhotoLoadTask(3).start(new Void[0]);
				}
			}
		} else {
			if (footerProgress.getVisibility() == View.VISIBLE) {
				footerText.setText(R.string.c_general_ui_86);
				footerProgress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		babyInfo = ComponentHolder.getComponent().getAccountService().getBabyInfo();
		// compute the width of every grid item
		itemWidth = (DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils
				.dip2px(activity, 16)) / 3;
		if (babyInfo != null) {
			new PhotoLoadTask(1).start(new Void[0]);
		} else{
			tv_prompt.setText(R.string.c_prompt_null_11);
			if (tv_prompt.getVisibility() == View.GONE)
				tv_prompt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Row width used by parsePhotos when it splits each time group.
	 */
	private int columnCount = 3;
	/**
	 * Set true when a page comes back empty or fails; reset to false after a successful render.
	 */
	boolean noMoreData;
	/**
	 * Raw time text of the final entry in the most recent parsePhotos input, cached JSON included,
	 * sent as "time" for type 3 loads.
	 */
	private String lastTime;
	private boolean loading;

	class PhotoLoadTask extends BaseTask {

		/**
		 * error message send form server
		 */
		private String errorMessage;

		private List<List<Photo>> result = null;
		/**
		 * 1=first load data 3=load more data
		 */
		private int loadType;

		@Override
		protected Object doInBackground(Object... params) {
			return requestPhotos((Void[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onPhotosLoaded((List) o);
		}

		public PhotoLoadTask(int type) {
			loadType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The blocking dialog is shown only for the first load; paging relies on the footer
			// progress bar instead.
			if (loadType == 1 && mLoadDialogManager != null)
				mLoadDialogManager.show();
		}

		/**
		 * Returns parsed rows on IM_000, an empty list on IM_001, and null with errorMessage set
		 * on any other code; renderPhotos has one branch for each case. For type 1, cached rows
		 * are put on screen through runOnUiThread before the network call, so something appears
		 * while waiting.
		 */
		protected List<List<Photo>> requestPhotos(Void... arg0) {
			if (loadType == 1) {
				// step 1: get the pictures data stuffs from caches
				String pictures = ComponentHolder.getComponent().getDbManager()
						.getCurrentBabyJson("baby_photos");
				// parse the json data
				if (!StringUtils.isEmpty(pictures)) {
					List<List<Photo>> resultInner = parsePhotos(pictures);
					if (resultInner != null && resultInner.size() > 0)
						activity.runOnUiThread(new PhotoListUpdateRunnable(
								this, resultInner));
				}
			}
			// Returns null without setting errorMessage, so renderPhotos falls back to its default
			// failure text.
			if (babyInfo == null) {
				ToastUtils.showTextFromTopOnUI(activity, R.string.c_login_msg_1,
						R.id.common_fragment_fl);
				return null;
			}
			// step 2: request the photos from server
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("userid", babyInfo.getKindergarten_id());
			parameters.put("bid", babyInfo.getBaby_id());
			// Only paging sends "time"; a type 1 request never does.
			if (loadType == 3 && !StringUtils.isEmpty(lastTime)) {
				parameters.put("time", lastTime);
			}
			// send request data
			String photosData[] = NetUtils.postRequest(activity.getApplicationContext(),
					R.string.url_showPhotoFlow, parameters);
			// parse the returned json data
			if ("IM_000".equals(photosData[0])) {
				result = parsePhotos(photosData[1]);
				// on the first load, save the data to caches
				if (loadType == 1 && result != null && result.size() > 0)
					ComponentHolder.getComponent().getDbManager()
							.saveCurrentBabyJson("baby_photos", photosData[1]);
			} else if ("IM_001".equals(photosData[0])) {
				// An IM_001 answer on the first load also deletes the cache, so stale photos are
				// not shown next time.
				if (loadType == 1)
					ComponentHolder.getComponent().getDbManager()
							.deleteCurrentBabyJson("baby_photos");
				result = new ArrayList<List<Photo>>();
			} else {
				result = null;
				errorMessage = photosData[1];
			}
			return result;
		}

		protected void onPhotosLoaded(List<List<Photo>> result) {
			super.onPostExecute(result);
			// render the data structor
			renderPhotos(result);
			if (loadType == 1 && mLoadDialogManager != null)
				mLoadDialogManager.dismiss();
		}

		/**
		 * render the data structor on the screen
		 * 
		 * @param Lbeans
		 */
		final synchronized void renderPhotos(List<List<Photo>> Lbeans) {
			// Guards against results arriving after the fragment was detached.
			if(!isAdded()) return;
			if (Lbeans != null && Lbeans.size() > 0) {
				// Both the cached render and the network render use type 1, so the network result
				// replaces the cached adapter entirely.
				if (loadType == 1) {
					footerView.setVisibility(View.VISIBLE);
					photoGroups = Lbeans;
					adapter = new BabyPhotosAdapter(activity, photoGroups,
							itemWidth);
					listView.setAdapter(adapter);
					noMoreData = false;
				} else {
					// index of last load
					final int index = listView.getWrappedList()
							.getSelectedItemPosition();
					LogUtils.d(TAG, "index=====>" + index);
					if (photoGroups != null) {
						photoGroups.addAll(Lbeans);
						if (adapter != null)
							adapter.notifyDataSetChanged();
						if (index >= 0 && index < photoGroups.size())
							listView.setSelection(index);
						footerText.setText(R.string.c_general_ui_86);
						footerProgress.setVisibility(View.GONE);
						noMoreData = false;
					}
				}
			} else if (Lbeans != null) {
				// An empty list means no photos at all on the first load, so the prompt is shown;
				// during paging it only marks the end of the data.
				if (loadType == 1) {
					if (photoGroups != null)
						photoGroups.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
					footerView.setVisibility(View.GONE);
					tv_prompt.setVisibility(View.VISIBLE);
					tv_prompt.setText(R.string.c_prompt_null_11);
				} else {
					// There is no more data
					footerText.setText(R.string.c_general_ui_95);
					footerProgress.setVisibility(View.GONE);
					noMoreData = true;
				}
			} else {
				// A null list means failure. The footer shows c_msg_30, and the prompt replaces
				// the list only when nothing is displayed yet. A toast is shown in every case.
				footerText.setText(R.string.c_msg_30);
				footerProgress.setVisibility(View.GONE);
				noMoreData = true;
				if (StringUtils.isEmpty(errorMessage))
					errorMessage = ComponentHolder.getComponent().getContext().getString(R.string.c_msg_30);
				if (adapter == null || adapter.getCount() == 0) {
					footerView.setVisibility(View.GONE);
					tv_prompt.setVisibility(View.VISIBLE);
					tv_prompt.setText(errorMessage);
				}
				ToastUtils.showShortToast(activity, errorMessage);
			}
		}

		/**
		 * parse the json data to bean structrue
		 * 
		 * @param json
		 *            the json data to parse
		 * @return the bean structure of BabyPhoto
		 * 
		 */
		private List<List<Photo>> parsePhotos(String json) {
			// The LinkedHashMap keeps groups in the order in which each formatted time first
			// appears. Each entry is split on "&": the URL comes before it and the time after.
			final Map<String, List<Photo>> temp = new LinkedHashMap<String, List<Photo>>();
			final List<List<Photo>> Lbeans = new ArrayList<List<Photo>>();
			try {
				final JSONObject data = new JSONObject(json);
				final JSONArray array = data.getJSONArray("data");
				final int dataLength = array.length();

				LogUtils.d(TAG, "counts=====>" + dataLength);

				int index = 0;
				while (index < dataLength) {
					String url_time = array.getString(index);
					final Photo photo = new Photo();
					photo.setUrl(url_time.split("&")[0]);
					String photo_time = DateTimeUtil.formatToYM_T(url_time.split("&")[1]);
					photo.setTime(photo_time);
					// Only the final entry sets lastTime, which becomes the paging cursor for the
					// next type 3 request.
					if (index == dataLength - 1) {
						lastTime = url_time.split("&")[1];
					}
					if (temp.get(photo_time) == null) {
						final List<Photo> mlist = new ArrayList<Photo>();
						mlist.add(photo);
						temp.put(photo_time, mlist);
					} else {
						temp.get(photo_time).add(photo);
					}
					index++;
				}
				final Set<String> kset = temp.keySet();
				List<Photo> mset;
				for (String kstr : kset) {
					mset = temp.get(kstr);
					// Groups are cut into rows of columnCount as subList views. Seven photos give
					// 7 / 3 + 1 = 3 iterations: [0,3), [3,6) and then [6,7). Six photos give [0,3)
					// and [3,6); two photos give a single row [0,2).
					if (mset.size() <= columnCount) {
						Lbeans.add(mset.subList(0, mset.size()));
					} else {
						if (mset.size() % columnCount == 0) {
							int start = -columnCount, end = 0;
							for (int i = 0; i < mset.size() / columnCount; i++) {
								start += columnCount;
								end += columnCount;
								Lbeans.add(mset.subList(start, end));
							}
						} else {
							int start = -columnCount, end = 0;
							for (int i = 0; i < mset.size() / columnCount + 1; i++) {
								if (i == mset.size() / columnCount) {
									start += columnCount;
									end = mset.size();
								} else {
									start += columnCount;
									end += columnCount;
								}
								Lbeans.add(mset.subList(start, end));
							}
						}
					}
				}
			} catch (Exception e) {
				// Rows are added only after every entry has been read, so a malformed entry leaves
				// Lbeans empty. That empty list is rendered as "no data" rather than as a failure.
				e.printStackTrace();
			}
			return Lbeans;
		}
	}
}
