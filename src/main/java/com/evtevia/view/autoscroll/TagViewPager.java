/*
 * Stacks a ViewPager and a horizontal dot row in one FrameLayout, and keeps them in step through a
 * page-change listener. Call init before setAdapter, because each dot takes its size and side
 * margins from init's values when it is created. setAdapter builds the dots and a PagerAdapter
 * that asks OnGetView for pages, and the shared count field bounds both that adapter and the
 * auto-next timer. The timer is a self-reposting Runnable that setAutoNext starts, attaching to a
 * window restarts, and detaching stops.
 */
package com.evtevia.view.autoscroll;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Banner pager with a row of indicator dots at the bottom centre. Pages come from OnGetView, which
 * adds each page to the container itself; with auto-next on, the pager moves to the next page
 * (after the last, back to the first) at a fixed interval. A tap on a page goes to the click
 * listener set on this view.
 */
public class TagViewPager extends FrameLayout {

    /**
     * The returned view must already be added to container, since instantiateItem only returns it
     * and destroyItem removes it again.
     */
    public interface OnGetView {
        View getView(ViewGroup container, int position);
    }

    private final ViewPager mPager;
    private final LinearLayout mDots;
    /**
     * Set by init and read when setAdapter builds the dots; before init all are zero, which gives
     * zero-size dots.
     */
    private int checkedDrawableId, normalDrawableId, distance, dotSize;
    /**
     * Page count from setAdapter; the adapter's getCount reads it, and nextTask uses it to wrap
     * around.
     */
    private int count;
    private boolean autoNext;
    private int interval;
    private OnGetView onGetView;
    private OnClickListener onClickListener;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            // With no pages the task only reschedules itself; e.g. count 3 on page 2 gives (2 + 1)
            // % 3 = 0, the first page.
            if (count > 0) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
            }
            // Reposts itself, so it repeats every interval ms until removeCallbacks stops it.
            postDelayed(this, interval);
        }
    };

    public TagViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        mDots.setOrientation(LinearLayout.HORIZONTAL);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * @param checkedDrawableId 选中的点点
     * @param normalDrawableId  未选中点点
     * @param marginLeft        点点左间距 (of the dot row)
     * @param marginBottom      点点底部间距 (of the dot row)
     * @param distance          点点左右间距 (margin on each side of a dot)
     * @param marginAll         width and height of each dot, in px
     */
    public void init(int checkedDrawableId, int normalDrawableId, int marginLeft, int marginBottom, int distance, int marginAll) {
        this.checkedDrawableId = checkedDrawableId;
        this.normalDrawableId = normalDrawableId;
        this.distance = distance;
        this.dotSize = marginAll;
        // The dot row was added with FrameLayout params in the constructor, so this cast holds and
        // only its margins change.
        LayoutParams lp = (LayoutParams) mDots.getLayoutParams();
        lp.leftMargin = marginLeft;
        lp.bottomMargin = marginBottom;
        mDots.setLayoutParams(lp);
    }

    /** Turns the automatic page change every intervalMs milliseconds on or off. */
    public void setAutoNext(boolean auto, int intervalMs) {
        autoNext = auto;
        interval = intervalMs;
        // Clears any pending tick first, so repeated calls never run two timers at once.
        removeCallbacks(nextTask);
        if (autoNext) {
            postDelayed(nextTask, interval);
        }
    }

    /** Index of the page shown. */
    public int getPosition() {
        return mPager.getCurrentItem();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
        // The listener is also kept in onClickListener, because taps land on the pages, whose own
        // listeners forward to it.
        super.setOnClickListener(l);
    }

    public void setOnGetView(OnGetView onGetView) {
        this.onGetView = onGetView;
    }

    /** Shows count pages from OnGetView, with one dot each. */
    public void setAdapter(int count) {
        this.count = count;
        // Old dots are dropped, so the row always holds exactly count dots and dot i stands for
        // page i.
        mDots.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            lp.leftMargin = distance;
            lp.rightMargin = distance;
            mDots.addView(dot, lp);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TagViewPager.this.count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = onGetView.getView(container, position);
                // The pager takes the touches, so the click listener is passed to each page.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onClickListener != null) {
                            // The listener gets this pager, not the page, so getPosition tells
                            // which page was tapped.
                            onClickListener.onClick(TagViewPager.this);
                        }
                    }
                });
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pairs with OnGetView having added the page to container.
                container.removeView((View) object);
            }
        });
        // Marks dot 0 at once; otherwise dots only change when onPageSelected fires.
        updateDots(0);
    }

    private void updateDots(int position) {
        // Every dot is reset on each call, so only the dot at position shows the checked drawable.
        for (int i = 0; i < mDots.getChildCount(); i++) {
            ((ImageView) mDots.getChildAt(i)).setImageResource(i == position ? checkedDrawableId : normalDrawableId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer that onDetachedFromWindow removed, without stacking a second one.
        removeCallbacks(nextTask);
        if (autoNext) {
            postDelayed(nextTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer, so a closed screen does not keep paging.
        removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }
}
