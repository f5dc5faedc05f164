/*
 * Lists local photo folders that the previous screen passes in as a serialized ArrayList of
 * LocalImage. fillData reads the list and attaches PhotoAdapter, which shows each folder's first
 * image as a thumbnail along with the folder name and image count. Row taps go to
 * LocalPhotoItemListener, and scrolling uses the scroll-pause listener from the shared image
 * options. Both top buttons just finish the screen, and onDestroy drops the list so the adapter
 * then reports zero rows.
 */
package cc.kind.child.ui.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.application.TransitionType;
import cc.kind.child.bean.LocalImage;
import cc.kind.child.manager.ComponentHolder;
import cc.kind.child.ui.base.BaseSwipeBackFragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectLocalPhotoActivity extends BaseSwipeBackFragmentActivity
		implements View.OnClickListener {

	// 图片列表
	private ArrayList<LocalImage> images;
	ListView photoListView;

	@Override
	protected void onDestroy() {
		// Clearing and nulling the list makes getCount return 0 for any later layout pass.
		if (images != null) {
			images.clear();
			images = null;
		}
		photoListView = null;
		super.onDestroy();
	}

	@Override
	protected TransitionType initView() {
		setContentView(R.layout.activity_select_local_photo);
		((TextView) findViewById(R.id.common_view_top_tv_title))
				.setText(R.string.c_general_ui_33);
		TextView leftView = (TextView) findViewById(R.id.common_view_top_tv_left);
		Drawable btnLeftBg = getResources().getDrawable(
				R.drawable.btn_top_left);
		// setCompoundDrawables draws nothing for a drawable with empty bounds, so the bounds are
		// first set to its minimum size.
		btnLeftBg.setBounds(0, 0, btnLeftBg.getMinimumWidth(),
				btnLeftBg.getMinimumHeight());
		leftView.setCompoundDrawables(btnLeftBg, null, null, null);
		leftView.setText(R.string.c_general_ui_81);
		leftView.setOnClickListener(this);
		TextView rightView = (TextView)findViewById(R.id.common_view_top_tv_right);
		rightView.setText(R.string.c_general_ui_2);
		rightView.setOnClickListener(this);

		photoListView =  (ListView) findViewById(R.id.select_local_photo_lv);
		return TransitionType.TYPE_RIGHT_OUT;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Back and the right-hand button both close the screen without setting a result.
			case R.id.common_view_top_tv_left:
			case R.id.common_view_top_tv_right:
				finish();
				break;
		}
	}

	@Override
	protected void setListener() {
		super.setListener();
		photoListView.setOnScrollListener(ComponentHolder
				.getComponent().getImageOptions().getScrollPauseListener());
		photoListView
				.setOnItemClickListener(new LocalPhotoItemListener(this));
	}

	@Override
	protected void fillData() {
		super.fillData();
		if ((getIntent() != null)) {
			Serializable ser = getIntent().getSerializableExtra(
					"INTENT_EXTRA_KEY_DATA");
			// The adapter is attached only when the extra is a list; otherwise the list view stays
			// empty.
			if (ser != null && ser instanceof List<?>) {
				images = (ArrayList<LocalImage>) ser;
                photoListView.setAdapter(new PhotoAdapter());
			}
		}
	}

	public class PhotoAdapter extends BaseAdapter {

		private DisplayImageOptions displayOptions;

		public PhotoAdapter() {
			this.displayOptions = ComponentHolder
					.getComponent().getImageOptions().getDefaultOptions();
		}

		@Override
		public int getCount() {
			// Returns 0 when no list was passed in or after onDestroy has dropped it.
			return images != null ? images.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; the holder stored in the
			// view's tag keeps both child views so they are not looked up again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(SelectLocalPhotoActivity.this,
						R.layout.activity_select_local_photo_item, null);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.select_local_photo_item_iv_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.select_local_photo_item_tv_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader
					.getInstance()
					.displayImage(
							"file://" + images.get(position).getFirstImagePath(),
							holder.thumbnail, displayOptions);
			// The title shows the folder name and image count; for example, a folder named Camera
			// holding 12 images reads Camera(12).
			holder.title.setText(images.get(position).getDirName() + "("
					+ images.get(position).getCount() + ")");
			return convertView;
		}

		class ViewHolder {
			ImageView thumbnail;
			TextView title;
		}
	}
}
