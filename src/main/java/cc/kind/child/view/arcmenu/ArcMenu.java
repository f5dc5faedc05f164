/*
 * Lays out its children in code: the last child is always the hint button, centred near the
 * bottom, and every item sits on an arc around that centre. The radius grows with the item count
 * so that neighbours keep apart, and onMeasure sizes the view to fit that arc. expand and collapse
 * never move the layout slots; they animate each item's translation between the button's centre
 * and its slot, and the expanded flag decides where items end up.
 */
package cc.kind.child.view.arcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.kind.child.R;

/**
 * A round button that opens its items on an arc above it (fromDegrees to toDegrees, 0 pointing
 * right and 270 up) and closes them again. A click on an item closes the arc and is handed to
 * the item's listener; while the menu is not clickable the button does nothing.
 */
public class ArcMenu extends ViewGroup {

	/**
	 * Length of every open and close animation, items and button alike.
	 */
	private static final int DURATION = 250;

	private final ImageView hintView;
	private float fromDegrees;
	private float toDegrees;
	private int childSize;
	/**
	 * expand and collapse return early when this already has the value they want.
	 */
	private boolean expanded;
	private boolean menuClickable = true;

	public ArcMenu(Context context) {
		this(context, null);
	}

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.arcMenuAttrs);
		// Defaults of 200 to 340 degrees give a 140-degree arc above the button, since y grows
		// downward.
		fromDegrees = a.getFloat(R.styleable.arcMenuAttrs_fromDegrees, 200f);
		toDegrees = a.getFloat(R.styleable.arcMenuAttrs_toDegrees, 340f);
		childSize = a.getDimensionPixelSize(R.styleable.arcMenuAttrs_childSize,
				(int) (48 * context.getResources().getDisplayMetrics().density));
		a.recycle();

		hintView = new ImageView(context);
		hintView.setScaleType(ImageView.ScaleType.CENTER);
		TypedValue value = new TypedValue();
		// Uses the theme's icon when the attribute resolves to a resource, and a platform plus
		// icon otherwise.
		if (context.getTheme().resolveAttribute(R.attr.btn_send_babynews, value, true)
				&& value.resourceId != 0) {
			hintView.setImageResource(value.resourceId);
		} else {
			hintView.setImageResource(android.R.drawable.ic_input_add);
		}
		hintView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (menuClickable) {
					if (expanded) {
						collapse();
					} else {
						expand();
					}
				}
			}
		});
		addView(hintView);
	}

	/** Adds an item to the arc; a click on it closes the arc and then goes to listener. */
	public void addItem(ImageView item, final OnClickListener listener) {
		item.setScaleType(ImageView.ScaleType.CENTER);
		// A new item matches the current state, so one added while open shows at once in its slot.
		item.setVisibility(expanded ? View.VISIBLE : View.GONE);
		item.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				collapse();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
		// Inserting before the last child keeps hintView last, which itemCount and the item
		// indices used for angles rely on.
		addView(item, getChildCount() - 1);
		requestLayout();
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setMenuClickable(boolean clickable) {
		this.menuClickable = clickable;
	}

	public void expand() {
		if (expanded) {
			return;
		}
		expanded = true;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child == hintView) {
				continue;
			}
			child.setVisibility(View.VISIBLE);
			// The item starts at the button's centre by offsetting its slot, then animates to
			// offset 0, which is the slot itself.
			child.setTranslationX(centerX() - itemX(i));
			child.setTranslationY(centerY() - itemY(i));
			child.animate().translationX(0).translationY(0).setDuration(DURATION).start();
		}
		// The button turns 45 degrees while open.
		hintView.animate().rotation(45f).setDuration(DURATION).start();
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (child == hintView) {
				continue;
			}
			// Items animate back to the centre and stay visible until the animation ends.
			child.animate().translationX(centerX() - itemX(i)).translationY(centerY() - itemY(i))
					.setDuration(DURATION).withEndAction(new Runnable() {
						public void run() {
							// Hides the item only if the menu was not reopened while this
							// animation ran.
							if (!expanded) {
								child.setVisibility(View.GONE);
							}
						}
					}).start();
		}
		hintView.animate().rotation(0f).setDuration(DURATION).start();
	}

	private int itemCount() {
		return getChildCount() - 1;
	}

	/** The arc's radius: wide enough that the items do not touch. */
	private int radius() {
		// With 48 px items, 3 items over 140 degrees: step 70, needed 48 / (2 sin 35) ≈ 41.8, so
		// the floor of 96 wins; 8 items give step 20 and about 138.
		int count = itemCount();
		if (count < 2) {
			return childSize * 2;
		}
		double step = Math.toRadians(Math.abs(toDegrees - fromDegrees) / (count - 1));
		// The chord between neighbours is 2r sin(step/2); setting it to childSize gives r, and the
		// 0.01 radian floor stops a zero-width arc from dividing by zero.
		double needed = childSize / (2 * Math.sin(Math.max(step, 0.01) / 2));
		return (int) Math.max(childSize * 2, needed);
	}

	private float angle(int index) {
		int count = itemCount();
		// None or one item sits mid-arc; otherwise items spread evenly from fromDegrees to
		// toDegrees, e.g. 3 items over 200 to 340 sit at 200, 270 and 340.
		return count < 2 ? (fromDegrees + toDegrees) / 2f
				: fromDegrees + (toDegrees - fromDegrees) * index / (count - 1);
	}

	private float centerX() {
		return getWidth() / 2f;
	}

	private float centerY() {
		// The button's centre sits half an item above the bottom edge.
		return getHeight() - childSize / 2f;
	}

	private float itemX(int index) {
		return centerX() + (float) (radius() * Math.cos(Math.toRadians(angle(index))));
	}

	private float itemY(int index) {
		return centerY() + (float) (radius() * Math.sin(Math.toRadians(angle(index))));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child, button included, is forced to a childSize square.
		int spec = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		int radius = radius();
		// The arc plus one item wide; the radius, a full item above the top slot and half an item
		// below the centre high. Radius 96 with 48 px items gives 240 by 168.
		setMeasuredDimension(2 * radius + childSize, radius + childSize + childSize / 2);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int half = childSize / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Slots come from the current size; any animation translation is added on top of them.
			int x = (int) (child == hintView ? centerX() : itemX(i));
			int y = (int) (child == hintView ? centerY() : itemY(i));
			child.layout(x - half, y - half, x + half, y + half);
		}
	}
}
