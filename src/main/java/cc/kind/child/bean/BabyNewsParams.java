/*
 * Holds seven theme resource ints fixed at construction and exposes them through getters only, so
 * one instance can be shared by every row that reads them.
 */
package cc.kind.child.bean;

/**
 * Theme values of the baby news rows, read from the home style attributes. color_item_bottom is a
 * colour resource, color_comment and color_flower are colours; the selector is shown once there are
 * comments (or a flower was sent), the drawable otherwise.
 */
public class BabyNewsParams {
	private int color_item_bottom;
	private int color_comment;
	private int color_flower;
	private int selector_flower;
	private int drawable_flower;
	private int selector_comment;
	private int drawable_comment;

	/**
	 * All seven arguments are ints, so passing them in the wrong order still compiles and silently
	 * swaps colours or drawables; keep the order of the parameters.
	 */
	public BabyNewsParams(int color_item_bottom, int color_comment, int color_flower,
			int selector_flower, int drawable_flower, int selector_comment, int drawable_comment) {
		this.color_item_bottom = color_item_bottom;
		this.color_comment = color_comment;
		this.color_flower = color_flower;
		this.selector_flower = selector_flower;
		this.drawable_flower = drawable_flower;
		this.selector_comment = selector_comment;
		this.drawable_comment = drawable_comment;
	}

	public int getColor_item_bottom() {
		return color_item_bottom;
	}

	public int getColor_comment() {
		return color_comment;
	}

	public int getColor_flower() {
		return color_flower;
	}

	public int getSelector_flower() {
		return selector_flower;
	}

	public int getDrawable_flower() {
		return drawable_flower;
	}

	public int getSelector_comment() {
		return selector_comment;
	}

	public int getDrawable_comment() {
		return drawable_comment;
	}
}
