/*
 * Builds a new fixed-size slide each time getView() is called. The slide is a FrameLayout holding
 * an ImageView of width by height and, pinned to its bottom, a single-line white title on a
 * translucent black band. The frame and the image are then handed to bindEventAndShow.
 */
package cc.kind.child.view.slider.types;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A slide of the given size with its picture and, across its foot, its title.
 */
public class TextSliderView extends BaseSliderView {

	private final int width;
	private final int height;
	private CharSequence title;

	public TextSliderView(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
	}

	public TextSliderView setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	public CharSequence getTitle() {
		return title;
	}

	@Override
	public View getView() {
		FrameLayout view = new FrameLayout(context);
		view.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		ImageView image = new ImageView(context);
		view.addView(image, new FrameLayout.LayoutParams(width, height));
		TextView text = new TextView(context);
		// 8 dp converted to pixels, e.g. 16 px at density 2.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		// One line keeps the band a single line high whatever the title's length.
		text.setSingleLine(true);
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor(0x77000000);
		text.setText(title);
		view.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		bindEventAndShow(view, image);
		return view;
	}
}
