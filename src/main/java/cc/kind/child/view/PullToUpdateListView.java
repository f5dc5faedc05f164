/*
 * Builds a header row in code (arrow, spinner, label) that hides above the list through a negative
 * top padding equal to its height, and runs a four-state machine from touch events. onTouchEvent
 * records where a pull starts only while the first position is on screen, turns finger travel into
 * header padding, and picks PULL or RELEASE. Lifting in RELEASE calls startRefresh, and the view
 * stays REFRESHING until onRefreshComplete. setState is the one place that maps a state to
 * padding, arrow, spinner and label. The footer is inflated once but attached only when
 * bindAdapter gets an AutoLoadingListAdapter.
 */
package cc.kind.child.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import cc.kind.child.R;
import cc.kind.child.adapter.AutoLoadingListAdapter;

/**
 * A list that refreshes when pulled down from its top: pulled past the header's height and let
 * go, it shows "refreshing" and calls its OnRefreshListener's refresh() until onRefreshComplete().
 * Its load-more footer (list_view_footer) is handed to an AutoLoadingListAdapter, which calls
 * onShowLast when the last row is shown.
 */
public class PullToUpdateListView extends ListView {

    public interface OnRefreshListener {
        void refresh();
    }

    /**
     * States of the pull; setState keeps the header's look in step with each one.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    /** The finger moves the header by half its own move. */
    private static final int RATIO = 2;

    private final LinearLayout header;
    private final ImageView arrowView;
    private final ProgressBar progressView;
    private final TextView textView;
    /**
     * Also the distance the header hides by and the pull needed to reach RELEASE.
     */
    private final int headerHeight;
    private final FooterView footer = new FooterView();
    private OnRefreshListener refreshListener;
    private View.OnTouchListener touchListener;
    private int state = DONE;
    /**
     * Finger y where the current pull began; -1 means no pull is being tracked, and every check
     * reads it that way.
     */
    private float startY = -1;

    public PullToUpdateListView(Context context) {
        this(context, null);
    }

    public PullToUpdateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 60 dp in pixels: at density 2 this is 120 px.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        header.addView(content, LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        arrowView = new ImageView(context);
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressView.setVisibility(View.GONE);
        textView = new TextView(context);
        textView.setPadding(16, 0, 0, 0);
        content.addView(arrowView);
        content.addView(progressView);
        content.addView(textView);
        // Without these attributes the background is transparent (0), the text grey and the arrow
        // the default drawable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.pullToUpdateListViewAttrs);
        header.setBackgroundColor(a.getColor(R.styleable.pullToUpdateListViewAttrs_pullListView_bkg_color, 0));
        textView.setTextColor(a.getColor(R.styleable.pullToUpdateListViewAttrs_pullListView_text_color, 0xff666666));
        arrowView.setImageResource(a.getResourceId(R.styleable.pullToUpdateListViewAttrs_pullListView_arrow_img,
                R.drawable.s1_xlistview_arrow));
        // The TypedArray is read once and must be recycled afterwards.
        a.recycle();
        // Added before any adapter, so the header is position 0 and a first visible position of 0
        // means it is on screen.
        addHeaderView(header, null, false);
        // Starts in the hidden DONE look, with padding -headerHeight.
        setState(DONE);

        // Inflated even if no adapter ever uses it; only bindAdapter attaches it.
        footer.rootView = View.inflate(context, R.layout.list_view_footer, null);
        footer.noticeView = footer.rootView.findViewById(R.id.list_view_footer_notice);
        footer.noticeTextView = (TextView) footer.rootView.findViewById(R.id.list_view_footer_notice_textview);
        footer.loadingView = footer.rootView.findViewById(R.id.list_view_footer_loading);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** A listener that sees every touch before the pull handling. */
    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
    }

    /**
     * The footer is attached before setAdapter and handed to the adapter; any other kind of
     * adapter gets no footer.
     */
    public void bindAdapter(BaseAdapter adapter) {
        if (adapter instanceof AutoLoadingListAdapter) {
            addFooterView(footer.rootView, null, false);
            ((AutoLoadingListAdapter<?>) adapter).setFooter(footer);
        }
        setAdapter(adapter);
    }

    public void setListAdapter(BaseAdapter adapter) {
        bindAdapter(adapter);
    }

    public View getFooterView() {
        // Returns null while no footer view is attached.
        return getFooterViewsCount() > 0 ? footer.rootView : null;
    }

    public int getLastVisibleIndex() {
        return getLastVisiblePosition();
    }

    public void setImageLoader(ImageLoader imageLoader) {
        // Pauses image loading during flings but not during touch scrolls, replacing any scroll
        // listener set before.
        setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
    }

    public void setScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    /**
     * Like setScrollListener, this replaces the list's one scroll listener, including one set by
     * setImageLoader.
     */
    public void addOnScrollListener(AbsListView.OnScrollListener listener) {
        setOnScrollListener(listener);
    }

    /** Shows the header refreshing and asks the listener for a refresh. */
    public void startRefresh() {
        // Scrolls to the top so the refreshing header can be seen.
        setSelection(0);
        // The state is set before the listener runs, so a listener that calls onRefreshComplete at
        // once leaves the header in DONE.
        setState(REFRESHING);
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }

    public void startRefreshing() {
        startRefresh();
    }

    public void onRefreshComplete() {
        setState(DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The outside listener's return value is ignored; the event is handled here anyway.
        if (touchListener != null) {
            touchListener.onTouch(this, ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A pull can begin only while the header row is the first visible position; otherwise
            // -1 marks no pull.
            startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            // Covers a touch that began lower down and scrolled up to the top: the pull is
            // measured from where the top was reached.
            if (startY < 0 && getFirstVisiblePosition() == 0) {
                startY = ev.getY();
            }
            if (startY >= 0 && state != REFRESHING) {
                // Half the finger travel: moving 300 px down from startY gives 150, which passes a
                // headerHeight of 120 and gives RELEASE.
                int pulled = (int) (ev.getY() - startY) / RATIO;
                if (pulled > 0) {
                    // Padding runs up from -headerHeight, so the header is uncovered exactly as
                    // far as pulled; at 150 against 120 it shows 30 px of extra space.
                    header.setPadding(0, pulled - headerHeight, 0, 0);
                    setState(pulled >= headerHeight ? RELEASE : PULL, pulled);
                    // Consuming the move keeps the list from scrolling while the header is pulled.
                    return true;
                }
                // Moving back above the start hides the header; startY is kept, so pulling down
                // again resumes the pull.
                setState(DONE);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            if (state == RELEASE || state == PULL) {
                ev.setAction(MotionEvent.ACTION_CANCEL); // the lift that ends a pull is not a click
            }
            // Only a pull past the threshold refreshes; a shorter one snaps the header back.
            if (state == RELEASE) {
                startRefresh();
            } else if (state == PULL) {
                setState(DONE);
            }
            break;
        }
        // The list still gets every event not consumed above, including the rewritten cancel.
        return super.onTouchEvent(ev);
    }

    private void setState(int newState) {
        setState(newState, 0);
    }

    /**
     * PULL and RELEASE leave the padding alone because onTouchEvent has just set it from the pull;
     * only REFRESHING and DONE set fixed paddings.
     */
    private void setState(int newState, int pulled) {
        state = newState;
        arrowView.setVisibility(newState == REFRESHING ? View.GONE : View.VISIBLE);
        progressView.setVisibility(newState == REFRESHING ? View.VISIBLE : View.GONE);
        switch (newState) {
        case PULL:
            arrowView.setRotation(0);
            textView.setText(R.string.pull_to_refresh_pull_label);
            break;
        case RELEASE:
            arrowView.setRotation(180);
            textView.setText(R.string.pull_to_refresh_release_label);
            break;
        case REFRESHING:
            // Zero padding shows the header at exactly its full height while refreshing.
            header.setPadding(0, 0, 0, 0);
            textView.setText(R.string.pull_to_refresh_refreshing_label);
            break;
        default:
            // Default also covers DONE: the header is pushed fully above the list.
            header.setPadding(0, -headerHeight, 0, 0);
            textView.setText(R.string.pull_to_refresh_pull_label);
            break;
        }
    }
}
