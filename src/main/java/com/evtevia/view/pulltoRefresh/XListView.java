/*
 * Turns vertical drags at the list's ends into a growing header or footer: onTouchEvent measures
 * finger travel, scales it down and feeds it to updateHeaderHeight or updateFooterHeight, which
 * also switch the hint between normal and ready. On release, the header height or the footer's
 * bottom padding is checked against its threshold to start a refresh or a load. A shared Scroller,
 * steered by mScrollBack and driven from computeScroll, then animates it back. mPullRefreshing and
 * mPullLoading mark a running request until stopRefresh or stopLoadMore clear them; the footer can
 * also load on a tap, or with auto-load when scrolling stops at the end.
 */
package com.evtevia.view.pulltoRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.evtevia.R;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is always row 0
 * (so data rows start at position 1) and is zero high until pulled; header and footer rows are
 * not selectable. Both pulls are off until enabled. stopRefresh and stopLoadMore may be called
 * at any time, also when nothing is loading.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Hint states shared by header and footer: NORMAL before the threshold, READY past it, LOADING
     * while a request runs.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;

    /**
     * Which view the shared Scroller is animating; computeScroll reads this.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /** Pull-up distance in px beyond which releasing starts loading more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /** Finger travel is divided by this, so the header and footer follow at a slower pace. */
    private static final float OFFSET_RADIO = 1.8f;

    private final Scroller mScroller;
    /**
     * -1 means no previous Y; the first event of a gesture seeds it, even when no ACTION_DOWN
     * reached this view.
     */
    private float mLastY = -1;
    private int mScrollBack;
    private IXListViewListener mListener;

    private final LinearLayout mHeader;
    private final View mHeaderContent;
    private final TextView mHeaderHint, mHeaderTime;
    private final ProgressBar mHeaderProgress;
    /**
     * Full header height from the dimension resource: releasing a pull past it starts a refresh,
     * and during a refresh the header rests at this height.
     */
    private final int mHeaderHeight;

    private final LinearLayout mFooter;
    private final View mFooterContent;
    private final TextView mFooterHint;
    private final ProgressBar mFooterProgress;
    private boolean mIsFooterReady = false;

    private boolean mEnablePullRefresh = false;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    private boolean mEnableAutoLoad = false;
    private boolean mPullLoading = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        // Registered on super, so scroll-state changes reach onScrollStateChanged for auto-load.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeader = (LinearLayout) inflater.inflate(R.layout.ev_xlistview_header, this, false);
        mHeaderContent = mHeader.findViewById(R.id.ev_xlistview_header_content);
        mHeaderHint = (TextView) mHeader.findViewById(R.id.ev_xlistview_header_hint);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.ev_xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.ev_xlistview_header_progress);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.ev_xlistview_header_height);
        // The header starts collapsed to zero height, with its content hidden until pull-refresh
        // is enabled.
        setHeaderVisibleHeight(0);
        mHeaderContent.setVisibility(View.INVISIBLE);
        // Added as row 0 with no data and not selectable, so it is never a click target.
        addHeaderView(mHeader, null, false);

        mFooter = (LinearLayout) inflater.inflate(R.layout.ev_xlistview_footer, this, false);
        mFooterContent = mFooter.findViewById(R.id.ev_xlistview_footer_content);
        mFooterHint = (TextView) mFooter.findViewById(R.id.ev_xlistview_footer_hint);
        mFooterProgress = (ProgressBar) mFooter.findViewById(R.id.ev_xlistview_footer_progress);
        // GONE, so the footer row takes no height until pull-load is enabled.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, on the first adapter, so later adapters reuse it.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooter, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE rather than GONE hides the content but keeps its layout.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 上拉加载更多(false:不允许 true:允许); when allowed, a tap on the footer also loads more. */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Any running load is forgotten here, so startLoadMore can fire again even before
            // stopLoadMore.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(STATE_NORMAL);
            mFooter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooter.setOnClickListener(null);
        }
    }

    /** With load-more enabled, scrolling to the end and stopping there loads more by itself. */
    public void setAutoLoadEnable(boolean enable) {
        mEnableAutoLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    /** Text shown as the last refresh time under the header hint. */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    public void stopRefresh() {
        // Only a running refresh is ended; because mPullRefreshing is already false,
        // resetHeaderHeight then scrolls the header back to zero.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // Only the footer hint changes; its padding was already scrolled back on release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        // Ignores repeat calls from a tap, a release or auto-load while a load runs, so onLoadMore
        // fires once per load.
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        // Always a pixel value, because the constructor set an explicit height of 0 before the
        // header was ever shown.
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Negative heights clamp to 0, so an upward drag never gives the header a negative size.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(height, 0));
        mHeader.setLayoutParams(lp);
    }

    private void setHeaderState(int state) {
        mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            mHeaderHint.setText(R.string.ev_xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            mHeaderHint.setText(R.string.ev_xlistview_header_hint_loading);
        } else {
            mHeaderHint.setText(R.string.ev_xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
        // Only READY gets the ready text; while loading the hint is hidden, and NORMAL and LOADING
        // share the normal text.
        mFooterHint.setText(state == STATE_READY ? R.string.ev_xlistview_footer_hint_ready
                : R.string.ev_xlistview_footer_hint_normal);
    }

    private void updateHeaderHeight(float delta) {
        // delta may be negative and shrink the header; e.g. a header 100 px high with delta -30
        // becomes 70.
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        // During a refresh the hint stays on loading whatever the height.
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list at its top while the header grows.
        setSelection(0);
    }

    /** Scrolls the header back to zero, or to its full height while a refresh runs. */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        // Nothing is animated when collapsed, or while refreshing at or under full height; e.g.
        // refreshing at 300 px with mHeaderHeight 180 scrolls by -120 to 180.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBack = SCROLL_BACK_HEADER;
        // The Scroller only computes values; computeScroll applies them frame by frame after
        // invalidate.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // The footer's bottom padding is its pull distance; e.g. padding 40 plus delta 20 gives
        // 60, above PULL_LOAD_MORE_DELTA, so the hint turns READY.
        int height = mFooter.getPaddingBottom() + (int) delta;
        if (!mPullLoading) {
            setFooterState(height > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
        }
        mFooter.setPadding(0, 0, 0, Math.max(height, 0));
    }

    private void resetFooterHeight() {
        int bottom = mFooter.getPaddingBottom();
        // Zero padding needs no animation; otherwise the padding scrolls down to 0.
        if (bottom > 0) {
            mScrollBack = SCROLL_BACK_FOOTER;
            mScroller.startScroll(0, bottom, 0, -bottom, SCROLL_DURATION);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive deltaY means the finger moved down since the last event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header takes the move when the list is at its top and the header is already
                // open or the finger goes down, so an upward move can also shrink an open header.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // Dividing by 1.8 slows the header: a 90 px finger move grows it by 50 px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooter.getPaddingBottom() > 0 || deltaY < 0)) {
                    // getCount includes the header and footer rows, so the last row here is the
                    // footer; an upward move gives negative deltaY, so e.g. -90 px adds 50 px of
                    // padding.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Up or cancel: a pull past the threshold starts the refresh or the load.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // The refresh flag is set before onRefresh, so a stopRefresh made from inside
                    // onRefresh still takes effect.
                    if (mEnablePullRefresh && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
                        mPullRefreshing = true;
                        setHeaderState(STATE_LOADING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    // Runs on every release at the top: it collapses the header, or settles it at
                    // full height while refreshing.
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == getCount() - 1) {
                    // Needs padding above 50 px; startLoadMore itself drops the release while a
                    // load runs.
                    if (mEnablePullLoad && mFooter.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        // The list still gets every event, so its own scrolling and clicks carry on.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // mScrollBack picks what the current value drives: the header height or the footer's
            // bottom padding.
            if (mScrollBack == SCROLL_BACK_HEADER) {
                setHeaderVisibleHeight(mScroller.getCurrY());
            } else {
                mFooter.setPadding(0, 0, 0, mScroller.getCurrY());
            }
            // Asks for another frame until the Scroller finishes.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Auto-load needs both flags and the footer row on screen when scrolling comes to rest.
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && mEnableAutoLoad && mEnablePullLoad
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
