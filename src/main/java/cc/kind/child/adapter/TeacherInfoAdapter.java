package cc.kind.child.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.kind.child.R;
import cc.kind.child.bean.TeacherInfo;
import cc.kind.child.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Adapter for a single row: one item when teacherInfo is set, none when it is null.
 */
public class TeacherInfoAdapter extends BaseAdapter {

	private TeacherInfo teacherInfo;
	/**
	 * View references are kept in fields rather than a holder. With at most one row there is only
	 * one set of views to hold.
	 */
	private ImageView[] ivs = new ImageView[6];
	private TextView[] textViews = new TextView[5];
	private LinearLayout.LayoutParams layoutParams;
	private View.OnClickListener clickListener;
	private int imageWidth;
	private int margin;

	public TeacherInfoAdapter(TeacherInfo teacherInfo, View.OnClickListener listener, int imageWidth, int margin) {
		this.teacherInfo = teacherInfo;
		this.clickListener = listener;
		this.imageWidth = imageWidth;
		this.margin = margin;
	}

	
	/**
	 * Empties the image list and drops every view and data reference. After this the view arrays
	 * are null, so the adapter cannot bind rows again.
	 */
	public void recycle(){
		if(teacherInfo != null){
			if(teacherInfo.getImages() != null){
				teacherInfo.getImages().clear();
			}
			teacherInfo = null;
		}
		layoutParams = null;
		clickListener = null;
		textViews = null;
		ivs = null;
	}


	public TeacherInfo getData() {
		return teacherInfo;
	}

	public void resetData(TeacherInfo data) {
		this.teacherInfo = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teacherInfo == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.activity_teacher_info_item, null);

			ivs[0] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img1);
			ivs[1] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img2);
			ivs[2] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img3);
			ivs[3] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img4);
			ivs[4] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img5);
			ivs[5] = (ImageView) convertView.findViewById(R.id.teacher_home_item_iv_img6);
			
			// Each image's frame is tagged with its index 0–5, so the shared click listener can
			// tell which slot was tapped.
			for (int i = 0; i < ivs.length; i++) {
				// The cast requires each image's parent to sit in a LinearLayout. Every frame
				// becomes an imageWidth square, and only slots 1 and 4 get left and right margins.
				layoutParams = (LinearLayout.LayoutParams) ((View) ivs[i].getParent()).getLayoutParams();
				if (null != layoutParams) {
					layoutParams.width = imageWidth;
					layoutParams.height = imageWidth;
					if (i == 1 || i == 4) {
						layoutParams.leftMargin = margin;
						layoutParams.rightMargin = margin;
					}
				}
			
				((View) ivs[i].getParent()).setTag(i);
				((View) ivs[i].getParent()).setOnClickListener(clickListener);
			}

			textViews[0] = (TextView) convertView.findViewById(R.id.teacher_home_item_tv1);
			textViews[1] = (TextView) convertView.findViewById(R.id.teacher_home_item_tv2);
			textViews[2] = (TextView) convertView.findViewById(R.id.teacher_home_item_tv3);
			textViews[3] = (TextView) convertView.findViewById(R.id.teacher_home_item_tv4);
			textViews[4] = (TextView) convertView.findViewById(R.id.teacher_home_item_tv5);
		}

		textViews[0].setText(teacherInfo.getTitle());
		textViews[1].setText(teacherInfo.getTel());
		textViews[2].setText(teacherInfo.getEmail());
		textViews[3].setText(teacherInfo.getGraduate());
		textViews[4].setText(teacherInfo.getContent());

		// With no images, all six frames are hidden.
		if (teacherInfo.getImages() == null || teacherInfo.getImages().size() == 0) {
			for (int i = 0; i < ivs.length; i++) {
				ivs[i].setImageDrawable(null);
				((View) ivs[i].getParent()).setVisibility(View.GONE);
			}
		} else {
			for (int i = 0; i < ivs.length; i++) {
				// Frames past the image count and entries equal to "0" are hidden. At most six
				// images are shown.
				if (i < teacherInfo.getImages().size() && !"0".equals(teacherInfo.getImages().get(i))) {
					// The image view carries the row position, which is always 0 here.
					ivs[i].setTag(position);
					((View) ivs[i].getParent()).setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(StringUtils.makeToUpyunKey_thumb(teacherInfo.getImages().get(i), "!300"), ivs[i]);
				} else {
					ivs[i].setImageDrawable(null);
					((View) ivs[i].getParent()).setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

}
