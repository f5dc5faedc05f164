/*
 * An AdapterView that draws every adapter item as a child placed side by side, shifted left by
 * scrollOffset. Drag, tap and long-press are all recognised by one GestureDetector: drags change
 * scrollOffset and ask for a new layout, and taps and long presses are matched to a child by their
 * x position. Each layout pass removes every child, asks the adapter for each item again (using
 * the cached view as convertView), and works out contentWidth. The divider is drawn in the gap
 * after each child.
 */
package cc.kind.child.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import cc.kind.child.R;

/**
 * A list laid out left to right and scrolled sideways by dragging; a tap on an item goes to the
 * OnItemClickListener, a long press to the OnItemLongClickListener. Items are divided by the
 * divider drawable, dividerWidth wide.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * One view per adapter position, passed back to getView as convertView; cleared whenever the
     * data changes.
     */
    private final List<View> itemViews = new ArrayList<View>();
    private final Drawable divider;
    private final int dividerWidth;
    /**
     * How far the content is shifted left in pixels, kept between 0 and contentWidth minus the
     * view's width.
     */
    private int scrollOffset;
    /**
     * Total width of all items and the gaps between them, updated by onLayout and used to limit
     * scrolling.
     */
    private int contentWidth;
    private final GestureDetector gestureDetector;
    /**
     * Any data change drops the cached views and asks for a new layout, so every item is rebuilt
     * from the adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            itemViews.clear();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.horizontalListViewAttrs);
        divider = a.getDrawable(R.styleable.horizontalListViewAttrs_android_divider);
        // dividerWidth defaults to 0, and at 0 no divider is drawn and no gap is left.
        dividerWidth = a.getDimensionPixelSize(R.styleable.horizontalListViewAttrs_dividerWidth, 0);
        a.recycle();
        // ViewGroups skip their own drawing pass by default; this turns it back on.
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report the scroll, tap and
                // long-press that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx is positive when the finger moves left, which raises the offset. Example:
                // width 300, content 500, offset 180, dx 40 gives min(220, 200) = 200; content
                // narrower than the view gives 0.
                scrollOffset = Math.max(0, Math.min(scrollOffset + (int) dx, contentWidth - getWidth()));
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = positionAt(e);
                if (position >= 0) {
                    // Child index equals adapter position, because onLayout adds every item as a
                    // child in order starting at 0.
                    performItemClick(getChildAt(position), position, adapter.getItemId(position));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int position = positionAt(e);
                // A long press is reported only when a listener is set.
                if (position >= 0 && getOnItemLongClickListener() != null) {
                    getOnItemLongClickListener().onItemLongClick(HorizontalListView.this,
                            getChildAt(position), position, adapter.getItemId(position));
                }
            }
        });
    }

    /**
     * Checks x only; a touch in a divider gap or past the last item gives -1.
     */
    private int positionAt(MotionEvent e) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter stops notifying this view, so its changes no longer clear this
            // view's cache.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled back to the left edge.
        scrollOffset = 0;
        // Called directly to clear the cache and relayout, including when the adapter is null.
        observer.onChanged();
    }

    public void bindAdapter(BaseAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public View getSelectedView() {
        // The view keeps no selection, so it returns null and setSelection below does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When the parent does not fix the height, it becomes the first item's natural height; the
        // width stays as the parent measured it.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null
                && adapter.getCount() > 0) {
            View first = itemView(0);
            first.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            setMeasuredDimension(getMeasuredWidth(), first.getMeasuredHeight());
        }
    }

    private View itemView(int position) {
        // The cached view for this position, if any, is reused as convertView, and whatever the
        // adapter returns replaces it.
        View old = position < itemViews.size() ? itemViews.get(position) : null;
        View view = adapter.getView(position, old, this);
        if (position < itemViews.size()) {
            itemViews.set(position, view);
        } else {
            itemViews.add(view);
        }
        return view;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Every child is removed and every adapter item added again on each pass, off-screen ones
        // included.
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        int x = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = itemView(i);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                // Items without their own layout params get content width and full height.
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, -1, params, true);
            // Width is left to the item; height is forced to this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // Example: items 100 wide, divider 10, offset 50 place item 0 at -50..50 and item 1 at
            // 60..160.
            child.layout(x - scrollOffset, 0, x - scrollOffset + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth() + dividerWidth;
        }
        // The trailing gap is dropped: three items of 100 with divider 10 leave x at 330 and give
        // contentWidth 320.
        contentWidth = Math.max(0, x - dividerWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (divider != null && dividerWidth > 0) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                // Drawn in the gap to the right of each child except the last.
                int l = getChildAt(i).getRight();
                divider.setBounds(l, 0, l + dividerWidth, getHeight());
                divider.draw(canvas);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector sees every event before any child does; taking over on ACTION_MOVE sends
        // the rest of a drag to onTouchEvent.
        gestureDetector.onTouchEvent(ev);
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
