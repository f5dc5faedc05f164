/*
 * Draws the index bar itself after the list draws, and claims every touch in the rightmost
 * barWidth pixels while the bar is shown. The sections are fetched from the adapter on every draw
 * and touch, unwrapping the HeaderViewListAdapter a ListView uses once headers or footers exist. A
 * touch on the bar maps its y to a section by equal slices of the height and jumps there, and the
 * lift is consumed so it does not click a row.
 */
package cc.kind.child.view.indexablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A ListView with an index bar: once fast scroll is on and the adapter is a SectionIndexer, its
 * sections are written down the right edge, and touching one scrolls the list to the section's
 * first entry.
 */
public class IndexableListView extends ListView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barWidth;
	private boolean indexEnabled;
	private boolean touching;

	public IndexableListView(Context context) {
		this(context, null);
	}

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// A 24 dp strip at the right edge; labels are centred in it.
		barWidth = 24 * density;
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(11 * density);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		// The list's own fast scroller is replaced by the index bar.
		indexEnabled = enabled;
		// Redraws so the bar appears or vanishes at once.
		invalidate();
	}

	private SectionIndexer indexer() {
		Adapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	private Object[] sections() {
		SectionIndexer indexer = indexer();
		Object[] sections = indexer == null ? null : indexer.getSections();
		return sections == null ? new Object[0] : sections;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Object[] sections = sections();
		if (!indexEnabled || sections.length == 0) {
			return;
		}
		// Equal slices: 26 sections on a 520 px list give 20 px each, with each label's baseline
		// half the text size below its slice's middle.
		float cell = (float) getHeight() / sections.length;
		float x = getWidth() - barWidth / 2;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(String.valueOf(sections[i]), x, cell * i + (cell + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (onBar(ev)) {
			// Taking the event from the rows sends it to onTouchEvent, so a row under the bar
			// never sees the press.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean onBar(MotionEvent ev) {
		return indexEnabled && sections().length > 0 && ev.getX() >= getWidth() - barWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press that starts on the bar drives the index; one that starts elsewhere
			// scrolls normally even if it slides onto the bar.
			touching = onBar(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touching) {
				touching = false;
				// Consuming the lift keeps it from reaching the list as a click on a row.
				return true;
			}
			break;
		default:
			break;
		}
		if (touching) {
			Object[] sections = sections();
			// Same slicing as draw: y 130 on a 520 px list with 26 sections gives 6; the clamp
			// keeps drags past either end in range, and max(1, height) avoids dividing by zero.
			int section = (int) (ev.getY() * sections.length / Math.max(1, getHeight()));
			section = Math.max(0, Math.min(sections.length - 1, section));
			// The header count is added because the indexer's positions count only its own rows.
			setSelection(indexer().getPositionForSection(section) + getHeaderViewsCount());
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
