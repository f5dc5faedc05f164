/*
 * Base for slides: the setters store the picture URL, the scale type and the click listener, and
 * return this so calls can be chained. Subclasses build their view in getView() and then call
 * bindEventAndShow, which wires the click and starts loading the picture through the shared
 * ImageLoader.
 */
package cc.kind.child.view.slider.types;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One slide of a slider: a picture loaded from its URL, scaled by its scale type; a click on the
 * slide is told to the listener.
 */
public abstract class BaseSliderView {

	/** How the picture fills the slide. */
	public enum ScaleType {
		CenterCrop
	}

	/** Hears a click on a slide. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context context;
	private String imageUrl;
	private ScaleType scaleType = ScaleType.CenterCrop;
	private OnSliderClickListener onSliderClickListener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView setImageUrl(String url) {
		this.imageUrl = url;
		return this;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public BaseSliderView setScaleType(ScaleType type) {
		this.scaleType = type;
		return this;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		this.onSliderClickListener = listener;
		return this;
	}

	/** The slide's view. */
	public abstract View getView();

	/** Loads the picture into target and hands clicks on view to the listener. */
	protected void bindEventAndShow(View view, ImageView target) {
		// The listener is read at click time, so one set after binding still receives later
		// clicks.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onSliderClickListener != null) {
					onSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		// Only CenterCrop is defined; any other value, such as null, leaves the ImageView's scale
		// type unchanged.
		if (scaleType == ScaleType.CenterCrop) {
			target.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// Without a URL the target stays empty; otherwise the loader fetches the picture and
		// displays it in the target.
		if (imageUrl != null) {
			ImageLoader.getInstance().displayImage(imageUrl, target);
		}
	}
}
