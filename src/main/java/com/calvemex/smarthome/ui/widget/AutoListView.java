package com.calvemex.smarthome.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-to-refresh and load-more. Pulling down at the top shows the header; releasing
 * it once fully shown calls OnRefreshListener.onRefresh. Scrolling to the end (or tapping the footer)
 * calls OnLoadListener.onLoad while more pages may follow. The owner reports each page's row count
 * with setResultSize: fewer than PAGE_SIZE rows means the last page.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
    /** Rows in a full page; a shorter page is the last one. */
    public static final int PAGE_SIZE = 10;

    /**
     * NONE means the header is hidden, PULL means it is pulled less than its height, RELEASE means
     * pulled far enough, and REFRESHING lasts until onRefreshComplete.
     */
    private static final int NONE = 0;
    private static final int PULL = 1;
    private static final int RELEASE = 2;
    private static final int REFRESHING = 3;

    private final TextView header;
    private final TextView footer;
    private int headerHeight;
    private int state = NONE;
    private boolean loading;
    private boolean loadFull;
    /**
     * Set once the gesture is at the top; only then does a downward drag move the header.
     */
    private boolean recording;
    private float startY;

    private OnRefreshListener onRefreshListener;
    private OnLoadListener onLoadListener;

    public AutoListView(Context context) {
        this(context, null);
    }

    public AutoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(14);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(Color.GRAY);
        header.setText("下拉刷新");
        header.setPadding(0, pad, 0, pad);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Measured unconstrained so headerHeight is known before layout.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        // Hidden by negative top padding. For example, 20 px text with 28 px padding measures 76,
        // and a top padding of -76 + 28 = -48 leaves 20 - 48 + 28 = 0 px visible.
        setHeaderTop(-headerHeight);
        addHeaderView(header, null, false);

        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setPadding(0, pad, 0, pad);
        footer.setText("加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView(footer, null, false);
        // The list is its own scroll listener. Calling setOnScrollListener from outside replaces
        // it and stops automatic load-more.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /** Shows the header as refreshing and calls the refresh listener (what a released pull does). */
    public void refresh() {
        state = REFRESHING;
        header.setText("正在刷新…");
        setHeaderTop(0);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    /**
     * Shows the footer as loading and calls the load listener, unless a load is running or the last
     * page has arrived (what scrolling to the end does).
     */
    public void loadMore() {
        // No load starts while a refresh is running.
        if (loading || loadFull || state == REFRESHING) {
            return;
        }
        loading = true;
        footer.setText("正在加载…");
        if (onLoadListener != null) {
            onLoadListener.onLoad();
        }
    }

    /** Hides the header after a refresh. */
    public void onRefreshComplete() {
        state = NONE;
        header.setText("下拉刷新");
        setHeaderTop(-headerHeight);
    }

    /** Ends a load-more; the footer tells whether more can be loaded. */
    public void onLoadComplete() {
        loading = false;
        // Call setResultSize before this. While loading is true it skips the footer, so this call
        // is what updates the footer text.
        updateFooter(0);
    }

    /**
     * The number of rows the last request returned: fewer than PAGE_SIZE means no more pages
     * (an empty list then says so).
     */
    public void setResultSize(int resultSize) {
        // With PAGE_SIZE 10, a page of 10 keeps load-more on, and a page of 7 ends it. A first
        // page of 0 with no rows shows "暂无数据".
        loadFull = resultSize < PAGE_SIZE;
        updateFooter(resultSize);
    }

    /** True once a page shorter than PAGE_SIZE has arrived, until a full page arrives again. */
    public boolean isLoadFull() {
        return loadFull;
    }

    private void updateFooter(int resultSize) {
        if (loading) {
            return;
        }
        if (!loadFull) {
            footer.setText("加载更多");
        } else if (resultSize == 0 && dataCount() == 0) {
            footer.setText("暂无数据");
        } else {
            footer.setText("没有更多了");
        }
    }

    private int dataCount() {
        // The adapter counts the header and footer as rows; subtracting them leaves the data rows.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // If the gesture starts away from the top, recording begins when the scroll
                // reaches the top, and startY is reset there so the header does not jump.
                recording = atTop();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!recording && atTop()) {
                    recording = true;
                    startY = ev.getY();
                }
                if (recording && state != REFRESHING) {
                    // The header moves half the finger's travel. With headerHeight 76, a 120 px
                    // drag gives pull 60 (PULL, top -16), and a 152 px drag gives 76 (RELEASE).
                    int pull = (int) ((ev.getY() - startY) / 2);
                    if (pull > 0) {
                        state = pull >= headerHeight ? RELEASE : PULL;
                        header.setText(state == RELEASE ? "松开刷新" : "下拉刷新");
                        setHeaderTop(pull - headerHeight);
                    } else if (state != NONE) {
                        state = NONE;
                        setHeaderTop(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real UP while in RELEASE refreshes; a cancel or a short pull hides the
                // header again.
                if (state == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                } else if (state == PULL || state == RELEASE) {
                    onRefreshComplete();
                }
                recording = false;
                break;
        }
        // Always passed on so normal scrolling keeps working.
        return super.onTouchEvent(ev);
    }

    private boolean atTop() {
        // Also true for an empty list.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads only when scrolling stops with data present and the last row, the footer, visible.
        // An empty list loads more only through a footer tap.
        if (scrollState == SCROLL_STATE_IDLE && dataCount() > 0
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void setHeaderTop(int top) {
        // top is relative to the normal padding: 0 shows the header fully and -headerHeight hides
        // it.
        int pad = dp(14);
        header.setPadding(0, top + pad, 0, pad);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
