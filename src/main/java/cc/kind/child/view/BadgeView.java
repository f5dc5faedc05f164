/*
 * A TextView drawn as a rounded, colored badge laid over another view. Given an anchor, wrapAnchor
 * replaces the anchor in its parent with a FrameLayout that holds both the anchor and this badge;
 * for a TabWidget, it instead inserts such a FrameLayout inside the chosen tab. The badge starts
 * hidden in both cases, while with no anchor it shows at once. show, hide and toggle all go
 * through applyShow and applyHide, which keep badgeVisible in step with visibility. applyShow
 * rebuilds the layout params from position and offsets every time, so position and margin setters
 * take effect on the next show.
 */
package cc.kind.child.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

public class BadgeView extends TextView {

    /**
     * Values for badgePosition; updateLayout maps each one to a FrameLayout gravity and margins,
     * and any other value leaves the gravity unset.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Sizes in dp, converted to pixels with dpToPx in init and createBackground.
     */
    private static final int DEFAULT_MARGIN = 5;
    private static final int DEFAULT_PADDING = 8;
    private static final int DEFAULT_CORNER_RADIUS = 8;
    private static final int DEFAULT_POSITION = POSITION_TOP_RIGHT;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final int BADGE_COLOR = Color.parseColor("#fa5050");
    
    /**
     * Static, so each constructor call replaces the pair shared by all badges; each is a 200 ms
     * alpha fade.
     */
    private static Animation fadeInAnimation, fadeOutAnimation;

    private Context hostContext;
    private View anchorView;
    /**
     * Tracks the badge's own shown state; isShown returns this instead of checking visibility up
     * the view tree.
     */
    private boolean badgeVisible;

    private int badgePosition;
    private int horizontalOffset;
    private int verticalOffset;
    private int badgeColor;
    private ShapeDrawable backgroundDrawable;

    private int tabIndex; // Used when binding to a tab in a TabWidget

    public BadgeView(Context context) {
        this(context, (AttributeSet) null, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, View anchor) {
        this(context, null, android.R.attr.textViewStyle, anchor, 0);
    }

    public BadgeView(Context context, TabWidget anchor, int tabIndex) {
        this(context, null, android.R.attr.textViewStyle, anchor, tabIndex);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, null, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle,
            View anchor, int tabIndex) {
        super(context, attrs, defStyle);
        init(context, anchor, tabIndex);
    }

    /**
     * Sets the defaults before any attachment: 5dp margins on both axes, 8dp padding on the sides
     * with none above or below, and bold white text.
     */
    private void init(Context context, View anchor, int tabIndex) {
        hostContext = context;
        anchorView = anchor;
        this.tabIndex = tabIndex;

        badgePosition = DEFAULT_POSITION;
        horizontalOffset = dpToPx(DEFAULT_MARGIN);
        verticalOffset = horizontalOffset;
        badgeColor = BADGE_COLOR;

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dpToPx(DEFAULT_PADDING);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);

        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(200);

        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setDuration(200);

        badgeVisible = false;

        // An anchored badge waits hidden in its new container until show() is called; an
        // unanchored badge is shown at once, wherever it was placed in a layout.
        if (anchorView != null)
            wrapAnchor(anchorView);
        else
            show();

    }

    /**
     * Wrap anchors with new layout.
     * 
     * @param target
     *            the anchorview
     */
    private void wrapAnchor(View target) {
        final ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        final ViewParent parent = target.getParent();
        final FrameLayout badgeContainer = new FrameLayout(hostContext);

        // For a TabWidget the container goes inside the tab view at tabIndex, which must be a
        // ViewGroup, and that tab view becomes the anchor; the widget itself is not moved.
        if (target instanceof TabWidget) {
            target = ((TabWidget) target).getChildTabViewAt(tabIndex);
            anchorView = target;
            ((ViewGroup) target).addView(badgeContainer, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.FILL_PARENT));
            setVisibility(View.GONE);
            badgeContainer.addView(this);
        } else {
            // Otherwise the anchor's parent must be a ViewGroup. The container takes the anchor's
            // index and its layout params, which were read before removal, so it fills the
            // anchor's old slot. The anchor is added first so the badge, added after it, draws on
            // top.
            final ViewGroup group = (ViewGroup) parent;
            final int index = group.indexOfChild(target);
            group.removeView(target);
            group.addView(badgeContainer, index, targetParams);
            badgeContainer.addView(target);
            setVisibility(View.GONE);
            badgeContainer.addView(this);
            group.invalidate();
        }
    }

    // animation handle
    public void show() {
        applyShow(false, null);
    }

    public void show(boolean animate) {
        applyShow(animate, fadeInAnimation);
    }

    public void show(Animation anim) {
        applyShow(true, anim);
    }

    public void hide() {
        applyHide(false, null);
    }

    public void hide(boolean animate) {
        applyHide(animate, fadeOutAnimation);
    }

    public void hide(Animation anim) {
        applyHide(true, anim);
    }

    public void toggle() {
        applyToggle(false, null, null);
    }

    public void toggle(boolean animate) {
        applyToggle(animate, fadeInAnimation, fadeOutAnimation);
    }

    public void toggle(Animation animIn, Animation animOut) {
        applyToggle(true, animIn, animOut);
    }

    // Animation logic
    private void applyShow(boolean animate, Animation anim) {

        // The rounded background is set only when none exists, so a background set by the caller
        // is kept; backgroundDrawable is built once and reused across shows.
        if (getBackground() == null) {
            if (backgroundDrawable == null) {
                backgroundDrawable = createBackground();
            }
            setBackgroundDrawable(backgroundDrawable);
        }
        updateLayout();

        if (animate)
            this.startAnimation(anim);
        this.setVisibility(View.VISIBLE);
        badgeVisible = true;
    }

    /**
     * The hide does not wait for the animation; badgeVisible is false as soon as this returns.
     */
    private void applyHide(boolean animate, Animation anim) {
        this.setVisibility(View.GONE);
        if (animate)
            this.startAnimation(anim);
        badgeVisible = false;
    }

    /**
     * An animation is used only when one is requested and the matching animation is non-null, so
     * toggle(in, null) hides without animating.
     */
    private void applyToggle(boolean animate, Animation animIn,
            Animation animOut) {
        if (badgeVisible)
            applyHide(animate && (animOut != null), animOut);
        else
            applyShow(animate && (animIn != null), animIn);
    }

    /**
     * Treats the current text as an integer count, and empty or non-numeric text counts as 0. For
     * example, increment(1) on "9" gives "10" and on "new" gives "1". The value may go negative:
     * decrement(3) on "2" gives "-1".
     */
    public int increment(int offset) {
        CharSequence text = getText();
        int i;
        if (text != null)
            try {
                i = Integer.parseInt(text.toString());
            } catch (NumberFormatException e) {
                i = 0;
            }
        else
            i = 0;
        i = i + offset;
        setText(String.valueOf(i));
        return i;
    }

    public int decrement(int offset) {
        return increment(-offset);
    }

    // 绘制背景
    private ShapeDrawable createBackground() {
        // All eight radii, the x and y values for four corners, are the same 8dp, giving evenly
        // rounded corners; the null inset arguments make a solid shape.
        int radius = dpToPx(DEFAULT_CORNER_RADIUS);
        float[] radiis = { radius, radius, radius, radius, radius, radius,
                radius, radius };
        RoundRectShape roundRectShape = new RoundRectShape(radiis, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    // 更新布局
    private void updateLayout() {
        // Fresh params each call keep an earlier position's gravity or margins from carrying over.
        // For example, POSITION_TOP_RIGHT with 5dp offsets puts the badge 5dp below the top edge
        // and 5dp in from the right edge.
        FrameLayout.LayoutParams lp = null;
        lp = new FrameLayout.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(horizontalOffset, verticalOffset, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, verticalOffset, horizontalOffset, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(horizontalOffset, 0, 0, verticalOffset);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, horizontalOffset, verticalOffset);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }
        setLayoutParams(lp);
    }

    public View getAnchorView() {
        return anchorView;
    }

    @Override
    public boolean isShown() {
        return badgeVisible;
    }

    public int getBadgePosition() {
        return badgePosition;
    }

    /**
     * Stores the value only; it is applied on the next show().
     */
    public void setBadgePosition(int layoutPosition) {
        this.badgePosition = layoutPosition;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    /**
     * Offsets given here are in pixels, unlike the dp-based default.
     */
    public void setBadgeMargin(int offset) {
        this.horizontalOffset = offset;
        this.verticalOffset = offset;
    }

    public void setBadgeMargin(int horizontalOffset, int verticalOffset) {
        this.horizontalOffset = horizontalOffset;
        this.verticalOffset = verticalOffset;
    }

    public int getBadgeColor() {
        return badgeColor;
    }

    /**
     * The new drawable is installed by applyShow, which sets a background only while
     * getBackground() returns null.
     */
    public void setBadgeColor(int color) {
        this.badgeColor = color;
        backgroundDrawable = createBackground();
    }

    /**
     * Scales by display density and truncates; for example, 5dp is 10 px at density 2.0 and 7 px
     * at 1.5, where 7.5 is truncated.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
