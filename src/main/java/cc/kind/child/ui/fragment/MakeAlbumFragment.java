/*
 * Lets the user fill a photo album product. It fetches a product by id, then shows its name, price
 * and thumbnail, a paged grid with one slot per product page, and, for some products, a
 * background-color list. The image paths for the slots arrive through setSelectedImages, and the
 * same map is handed to the pager adapter. On upload it checks that every slot is filled and that
 * a required color is picked. It then either reuses the keys from the previous upload or runs
 * UploadTask, and passes the ordered key list, the product and the color to the fragment callback
 * with code 2.
 */
package cc.kind.child.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.R;
import cc.kind.child.adapter.MakeAlbumColorAdapter;
import cc.kind.child.adapter.MakeAlbumPagerAdapter;
import cc.kind.child.animation2.DialogAnimation;
import cc.kind.child.application.TransitionType;
import cc.kind.child.babynews.CallbackTask;
import cc.kind.child.babynews.DisplayUtils;
import cc.kind.child.bean.ProductColor;
import cc.kind.child.bean.ProductInfo;
import cc.kind.child.bean.RequestType;
import cc.kind.child.callback.AsyncTaskCallback;
import cc.kind.child.ui.activity.BabyPicturesActivity;
import cc.kind.child.ui.activity.VideoPlayerActivityNew;
import cc.kind.child.ui.base.BaseFragment;
import cc.kind.child.util.CustomMultiPartEntity;
import cc.kind.child.util.IntentUtils;
import cc.kind.child.util.LogUtils;
import cc.kind.child.util.NetUtils;
import cc.kind.child.util.StringUtils;
import cc.kind.child.util.ToastUtils;
import cc.kind.child.view.HorizontalListView;
import cc.kind.child.view.dialog.ConfirmDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrelio.ui.pagerindicator.CirclePageIndicator;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeAlbumFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = "<MakeAlbumFragment>";
	private ViewPager viewPager;
	private String productId;
	private Map<Integer, String> selectedImages;
	ProductInfo productInfo;
	private MakeAlbumPagerAdapter pagerAdapter;
	private int pagerCount;
	private ConfirmDialog progressDialog;
	private TextView progressText;
	private StringBuilder progressBuilder = new StringBuilder();
	/**
	 * Remote keys from the last successful upload, in the key-set order of selectedImages;
	 * uploadImages reuses them while the selection is unchanged.
	 */
	private List<String> uploadedUrls;
	ProductColor selectedColor;
	MakeAlbumColorAdapter colorAdapter;
	/**
	 * Hash of selectedImages seen by the previous hasChanged call; -1 until the first call.
	 */
	private int lastHash = -1;
	/**
	 * Result of the last hasChanged call; uploadImages reads this flag rather than calling
	 * hasChanged itself.
	 */
	private boolean changed;
	/**
	 * Number of image slots in the product, set in initPager from getP_num; it stays 0 until a
	 * product is bound.
	 */
	private int pageCount;
	/**
	 * Receives the ProductInfo fetched by loadProduct.
	 */
	private AsyncTaskCallback<Void, Void, ProductInfo> productCallback = new ProductLoader(this);

	/**
	 * Compares the map's current hash with the one recorded last time, then records the new hash.
	 * A second call with no change in between therefore returns false.
	 */
	public boolean hasChanged() {
		changed = lastHash != selectedImages.hashCode();
		lastHash = selectedImages.hashCode();
		return changed;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_make_album, null);
	}

	@Override
	protected void initView() {
		viewPager = (ViewPager) getView().findViewById(R.id.make_album_vp);
	}

	@Override
	protected void setListener() {
		super.setListener();
		getView().findViewById(R.id.make_album_btn_upload).setOnClickListener(this);
		getView().findViewById(R.id.make_album_view_thumb).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.make_album_btn_upload:
			uploadImages();
			break;
		case R.id.make_album_view_thumb:
			// Opens the product's gallery when it has images. Otherwise it plays the video, but
			// only when both a video and a video thumbnail are set. With neither, the tap does
			// nothing.
			if (productInfo != null) {
				if (productInfo.getImgs() != null && productInfo.getImgs().size() > 0) {// 查看相册
					Intent intent = new Intent(activity, BabyPicturesActivity.class);
					intent.putExtra("urls", productInfo.getImgs());
					IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
				} else if (!StringUtils.isEmpty(productInfo.getVideo()) && !StringUtils.isEmpty(productInfo.getVideo_thumb())) {// 播放视频
					final Intent intent = new Intent(activity, VideoPlayerActivityNew.class);
					intent.putExtra("videoUrl", productInfo.getVideo());
					IntentUtils.startActivity(activity, intent, TransitionType.TYPE_LEFT_IN);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void fillData() {
		super.fillData();
		loadProduct();
	}

	public ProductInfo getProductInfo() {
		return productInfo;
	}

	private void uploadImages() {
		// The checks run in order, and the first one that fails shows its toast and stops: no
		// product, too few filled slots, or a required color not chosen.
		if (productInfo == null) {
			ToastUtils.showShortToast(R.string.c_album_msg_5);
			return;
		}
		if (selectedImages == null || selectedImages.size() < pageCount) {
			// The toast reports how many slots are empty: 10 pages with 7 selected images gives 3.
			ToastUtils.showShortToast(String.format(getString(R.string.c_album_msg_1), pageCount - (selectedImages == null ? 0 : selectedImages.size())));
			return;
		}
		if (productInfo.isSupportSelectColor() && selectedColor == null) {
			ToastUtils.showShortToast(String.format(activity.getString(R.string.c_album_msg_4), productInfo.getProduct_title()));
			return;
		}
		// When the selection is unchanged and a full key list from a previous upload exists, the
		// network is skipped and those keys go straight to the callback.
		if (!changed && uploadedUrls != null && uploadedUrls.size() == pageCount) {
			if (LogUtils.DEBUG) LogUtils.d(TAG, "uploadImages.图片未修改，直接跳转订单页面=====>");
			if (fragmentCallbackListener != null) {
				fragmentCallbackListener.onFragmentCallBack(2, uploadedUrls, productInfo, selectedColor);
			}
		} else {
			new UploadTask(selectedImages).start2();
		}
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setSelectedImages(Map<Integer, String> selectedImages) {
		this.selectedImages = selectedImages;
	}

	/**
	 * Detaching and re-attaching the same adapter makes the ViewPager drop and rebuild its pages,
	 * so the slot views reflect the current map.
	 */
	public void resetAdapter() {
		viewPager.setAdapter(null);
		viewPager.setAdapter(pagerAdapter);
	}

	private void initColorList() {
		if (productInfo == null) return;
		// For products without a color choice, the color label and list stay hidden and
		// colorAdapter stays null.
		if (productInfo.isSupportSelectColor()) {
			getView().findViewById(R.id.make_album_tv_bkgcolor).setVisibility(View.VISIBLE);
			HorizontalListView listView = (HorizontalListView) getView().findViewById(R.id.make_album_hlv);
			colorAdapter = new MakeAlbumColorAdapter(productInfo.getBackgrounds());
			listView.bindAdapter(colorAdapter);
			listView.setVisibility(View.VISIBLE);
			// 设置背景颜色的监听事件
			listView.setOnItemClickListener(new ProductColorClickListener(this));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any item tap is forwarded to the fragment callback with code 1; the position is not
		// passed on.
		if (fragmentCallbackListener != null) {
			fragmentCallbackListener.onFragmentCallBack(1);
		}
	}

	/**
	 * Uploads the selected images off the UI thread and reports results back through
	 * onProgressUpdate and onPostExecute.
	 */
	class UploadTask extends CallbackTask<Void, Integer, String> {

		private String bizName = "photoTest";
		private Map<Integer, String> selectedImages;
		/**
		 * Total size of the local files that must actually be sent; 0 means none contributed any
		 * bytes.
		 */
		double totalBytes;
		long uploadedBytes;
		/**
		 * Slot keys still waiting for upload; it starts with every key and loses each key that is
		 * reused or sent.
		 */
		private List<Integer> pendingKeys = new ArrayList<Integer>();
		/**
		 * Remote keys for the slots, kept in the iteration order of selectedImages' key set.
		 */
		private List<String> uploadedKeys = new ArrayList<String>();
		private String errorMsg;
		int retryCount;
		private CustomMultiPartEntity.ProgressListener progressListener;

		public UploadTask(Map<Integer, String> selectedImages) {
			this.progressListener = new UploadProgressListener(this);
			this.selectedImages = selectedImages;
		}

		/** Lets the upload listener publish through the task's protected publishProgress. */
		void updateProgress(int progress) {
			publishProgress(progress);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showUploadDialog();
		}

		@Override
		protected String doInBackground(Void... params) {
			return doUpload(params);
		}

		protected String doUpload(Void... params) {
			// For each slot, an http path is kept as it is. A local path whose key is cached in
			// the database under the path plus "_raw" reuses that key. Any other local file stays
			// pending, and its size is added to totalBytes.
			pendingKeys.addAll(selectedImages.keySet());
			StringBuilder builder = new StringBuilder();
			for (int key : selectedImages.keySet()) {
				String path = selectedImages.get(key);
				if (!path.startsWith("http://")) {
					builder.setLength(0);
					builder.append(selectedImages.get(key)).append("_raw");
					String uploadedkey = ComponentHolder.getComponent().getDbManager().getUploadPath(builder.toString());
					if (!StringUtils.isEmpty(uploadedkey)) {
						uploadedKeys.add(uploadedkey);
						pendingKeys.remove(Integer.valueOf(key));
					} else {
						File file = new File(path);
						totalBytes += file.length();
					}
				} else {
					uploadedKeys.add(path);
					pendingKeys.remove(Integer.valueOf(key));
				}
			}
			builder.setLength(0);
			String result;
			// With nothing to send, the task publishes 99 percent and waits 300 ms before
			// returning, so the dialog shows that value until onPostExecute dismisses it.
			if (totalBytes == 0) {// 没有需要上传的本地图片
				result = "IM_000";
				publishProgress(99);
				pendingKeys.clear();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				result = uploadNext();
			}
			return result;
		}

		/**
		 * Uploads the first pending image and then calls itself for the next, so the recursion is
		 * as deep as the number of pending images. The first failure ends the chain with "1002",
		 * and any images still pending are not sent.
		 */
		private String uploadNext() {
			String result;
			if (pendingKeys.size() > 0) {// 尚有未上传的图片
				String path = selectedImages.get(pendingKeys.get(0));
				String[] data = NetUtils.uploadImage(activity.getApplicationContext(), bizName, pendingKeys.size(), path, false, false, progressListener);
				// Success needs both the "IM_000" code and a non-empty key in data[1]. The key's
				// first character is dropped before it is stored.
				if ("IM_000".equals(data[0]) && !StringUtils.isEmpty(data[1])) {
					uploadedBytes += new File(path).length();
					data[1] = data[1].substring(1);
					// New keys are inserted at their key-set position among the ones reused in
					// doUpload, so the whole list follows key-set order.
					uploadedKeys.add(new ArrayList<Integer>(selectedImages.keySet()).indexOf(pendingKeys.get(0)), data[1]);
					StringBuilder builder = new StringBuilder();
					builder.append(path).append("_raw");
					// Caching the key under the path plus "_raw" lets a later UploadTask reuse it
					// instead of sending the same file again.
					ComponentHolder.getComponent().getDbManager().saveUploadPath(builder.toString(), data[1]);
					builder.setLength(0);
					pendingKeys.remove(0);
					result = uploadNext();
				} else {// 上传失败
					pendingKeys.remove(0);
					// The message returned in data[1] is kept so onUploadFinished can show it as a
					// toast.
					errorMsg = data[1];
					result = "1002";
				}
			} else {// 图片上传完毕
				result = "IM_000";
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			onUploadFinished(result);
		}

		protected void onUploadFinished(String result) {
			super.onPostExecute(result);
			dismissUploadDialog();
			if ("IM_000".equals(result)) {
				// Keeping this list lets the next uploadImages call skip uploading while the
				// selection is unchanged.
				uploadedUrls = uploadedKeys;
				if (fragmentCallbackListener != null) {
					fragmentCallbackListener.onFragmentCallBack(2, uploadedUrls, productInfo, selectedColor);
				}
			} else {
				// When the failure brought no message, a generic upload-failed string is shown
				// instead.
				if (!StringUtils.isEmpty(errorMsg)) {
					ToastUtils.showShortToast(errorMsg);
				} else {
					ToastUtils.showShortToast(R.string.c_album_msg_3);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onUploadProgress(values);
		}

		protected void onUploadProgress(Integer... progress) {
			super.onProgressUpdate(progress);
			setUploadProgress(progress[0]);
		}
	}

	private int calcPagerCount(int pageCount, int spanCount) {
		// Each pager page holds a square grid of spanCount by spanCount slots, so the page count
		// is rounded up: 20 slots with 4 columns give ceil(20 / 16) = 2.
		return (int) Math.ceil(pageCount / (spanCount * spanCount * 1.0f));
	}

	private int calcColumns(int pageCount) {
		// 1 to 4 slots use 2 columns, 5 to 9 use 3, and any other count, including 0, uses 4.
		int numColumns = 4;// 默认列数
		if (pageCount > 0) {
			if (pageCount < 5) {
				numColumns = 2;
			} else if (pageCount >= 5 && pageCount <= 9) {
				numColumns = 3;
			}
		}
		return numColumns;
	}

	private int calcImageHeight(int viewPagerWidth, int numColumns) {
		// Subtracts 4 dp of spacing per column from the width before dividing. The result is used
		// as the size of one slot.
		return (viewPagerWidth - DisplayUtils.dip2px(activity, numColumns * 4)) / numColumns;
	}

	private void setPagerHeight(int viewPagerWidth, int imageHeight) {
		ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
		if (lp == null) return;
		// With more than 12 slots, or with 3 or 4, the pager is the width plus 20 dp tall. With 1,
		// 2, 5, 6 or 7 to 12 slots, one image height is taken off, which for 1 or 2 slots (one row
		// of a 2 by 2 grid) and 5 or 6 slots (two rows of a 3 by 3 grid) removes the unused row. A
		// count of 0 or below leaves the height as it was.
		if (pageCount > 6) {
			if (pageCount > 12) {
				lp.height = viewPagerWidth + DisplayUtils.dip2px(activity, 20);
			} else {
				lp.height = viewPagerWidth + DisplayUtils.dip2px(activity, 20) - imageHeight;
			}
		} else {
			switch (pageCount) {
			case 1:
			case 2:
			case 5:
			case 6:
				lp.height = viewPagerWidth + DisplayUtils.dip2px(activity, 20) - imageHeight;
				break;
			case 3:
			case 4:
				lp.height = viewPagerWidth + DisplayUtils.dip2px(activity, 20);
				break;
			default:
				break;
			}
		}
	}

	private void initPager() {
		if (productInfo == null) return;
		// Screen width less 4 dp is the width used for all grid sizing below.
		int viewPagerWidth = DisplayUtils.getDisplayMetrics(activity).widthPixels - DisplayUtils.dip2px(activity, 4);
		// Set here and nowhere else; uploadImages compares the selection size against this value.
		pageCount = productInfo.getP_num();
		int numColumns = calcColumns(pageCount);
		int imageHeight = calcImageHeight(viewPagerWidth, numColumns);
		pagerCount = calcPagerCount(pageCount, numColumns);
		if (LogUtils.DEBUG) LogUtils.d(TAG, "numColumns===" + numColumns + "===imageHeight===" + imageHeight + "===pagerCount===" + pagerCount);
		setPagerHeight(viewPagerWidth, imageHeight);

		pagerAdapter = new MakeAlbumPagerAdapter(pagerCount, imageHeight, pageCount, numColumns, this, selectedImages);
		viewPager.setAdapter(pagerAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) getView().findViewById(R.id.make_album_indicator);
		indicator.setViewPager(viewPager);
		// The indicator is hidden when everything fits on a single pager page.
		if (pagerCount < 2) {
			indicator.setVisibility(View.GONE);
		}
	}

	private void bindProductInfo() {
		if (productInfo == null) return;
		TextView tv_product_name = (TextView) getView().findViewById(R.id.make_album_tv_product_name);
		TextView tv_style = (TextView) getView().findViewById(R.id.make_album_tv_style);
		TextView tv_remark = (TextView) getView().findViewById(R.id.make_album_tv_remark);
		TextView tv_price = (TextView) getView().findViewById(R.id.make_album_tv_price);
		// The list price is drawn struck through, next to the discount price.
		tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView tv_discount = (TextView) getView().findViewById(R.id.make_album_tv_discount);
		TextView tv_seller = (TextView) getView().findViewById(R.id.make_album_tv_seller);
		ImageView imageView = (ImageView) getView().findViewById(R.id.make_album_iv_thumb);

		tv_product_name.setText(productInfo.getProduct_name());
		tv_style.setText(productInfo.getProduct_model());
		// Divides by 1024 and rounds half up to two decimals: 1536 gives 1.50.
		BigDecimal bd = new BigDecimal(productInfo.getP_quality() / (1024.0f));
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		tv_remark.setText(String.format(activity.getString(R.string.c_album_ui_11), bd.floatValue()));
		tv_price.setText(String.format(activity.getString(R.string.c_album_ui_10), productInfo.getPrice()));
		tv_discount.setText(String.format(activity.getString(R.string.c_album_ui_9), productInfo.getDiscount()));
		tv_seller.setText(String.format(activity.getString(R.string.c_album_ui_12), productInfo.getSeller()));

		// The thumbnail follows the same choice as the tap in onClick: the first gallery image,
		// otherwise the video thumbnail plus the video tag.
		if (productInfo.getImgs() != null && productInfo.getImgs().size() > 0) {
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(productInfo.getImgs().get(0), "!300"), imageView);
		} else if (!StringUtils.isEmpty(productInfo.getVideo()) && !StringUtils.isEmpty(productInfo.getVideo_thumb())) {
			getView().findViewById(R.id.make_album_iv_videotag).setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(productInfo.getVideo_thumb(), "!300"), imageView);
		}
	}

	/**
	 * Product details are bound first, then the grid and the colors; nothing happens while no
	 * product is loaded.
	 */
	final void refreshContent() {
		if (productInfo != null) {
			bindProductInfo();
			// 初始化图片列表
			initPager();
			// 刷新背景色
			initColorList();
		}
	}

	private void loadProduct() {
		// With no product id set, no request is made and productInfo stays null, so upload shows
		// the no-product toast.
		if (productId != null) {
			CallbackTask<Void, Void, ProductInfo> callbackTask = new CallbackTask<Void, Void, ProductInfo>();
			RequestType rt = new RequestType();
			Map<String, String> params = new HashMap<String, String>();
			params.put("productID", productId);
			rt.setNetParamsMap(params);
			callbackTask.setRequestType(rt);
			callbackTask.setCallback(productCallback);
			callbackTask.start2();
		}
	}

	private void setUploadProgress(int value) {
		// Progress is shown only after showUploadDialog has created the text view.
		if (progressText != null) {
			progressBuilder.setLength(0);
			progressBuilder.append(value).append("%");
			progressText.setText(progressBuilder.toString());
		}
	}

	private void dismissUploadDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showUploadDialog() {
		// The dialog and its progress view are built once and then reused for later uploads.
		if (progressDialog == null) {
			progressDialog = new ConfirmDialog(activity, R.style.dialog_untran);
			progressDialog.setCancelable(false);// 设置对话框不可取消
			final View view = View.inflate(activity, R.layout.common_view_dialog_upload, null);
			progressText = (TextView) view.findViewById(R.id.dialog_upload_tv_progress);
			progressDialog.withTitle(R.string.c_album_msg_2).withoutMessage().isCancelableOnTouchOutside(false).withDuration(300).withEffect(DialogAnimation.SlideBottom).setCustomView(view, activity);
		}
		// The progress view's background must be an AnimationDrawable. It is restarted and the
		// text reset to zero on every upload.
		final AnimationDrawable animation = (AnimationDrawable) progressText.getBackground();
		animation.start();
		progressText.setText("0 %");
		// The dialog is not shown while the activity is finishing, and any exception from show is
		// caught and printed.
		if (!activity.isFinishing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (colorAdapter != null) {
			colorAdapter.onDestroy();
			colorAdapter = null;
		}
		// This is the map passed to setSelectedImages and to the pager adapter, so clearing it
		// empties it for every holder of that reference.
		if (selectedImages != null) {
			selectedImages.clear();
			selectedImages = null;
		}
		if (pagerAdapter != null) {
			pagerAdapter.recycle();
			pagerAdapter = null;
		}
		if (progressBuilder != null) progressBuilder.setLength(0);
		if (uploadedUrls != null) {
			uploadedUrls.clear();
			uploadedUrls = null;
		}
		// Dropping the dialog makes the next showUploadDialog build a fresh one.
		progressDialog = null;
		if (productInfo != null) {
			if (productInfo.getImgs() != null) {
				productInfo.getImgs().clear();
				productInfo.setImgs(null);
			}
			if (productInfo.getModels() != null) {
				productInfo.getModels().clear();
				productInfo.setModels(null);
			}
			productInfo = null;
		}
		selectedColor = null;
	}
}
