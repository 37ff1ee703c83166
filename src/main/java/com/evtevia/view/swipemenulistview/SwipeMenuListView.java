/*
 * Wraps the caller's adapter so each row view sits in a SwipeRow, a FrameLayout whose content
 * covers a right-aligned strip of menu buttons built from a SwipeMenu. Touches are read in both
 * onInterceptTouchEvent and onTouchEvent. A down records the row under the finger and closes any
 * other open row. A mostly sideways move past the touch slop starts a swipe that translates the
 * content, and the release snaps the row open or shut. mTouchRow and mOpenRow are the only touch
 * state kept between gestures.
 */
package com.evtevia.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose rows slide left under a horizontal swipe to show the menu the creator built for
 * them. A row released more than half open stays open until the next touch elsewhere; a tap on a
 * menu button reports the row's data position and the button's index, then closes the row.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /**
         * position is the data position set by the wrapper's getView; index is the button's place
         * in the menu.
         */
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private final int mTouchSlop;
    /**
     * The down point and the row's offset when the swipe began; during a swipe the offset is
     * mStartOffset plus the finger's x travel.
     */
    private float mDownX, mDownY, mStartOffset;
    private boolean mSwiping;
    private SwipeRow mTouchRow;
    /**
     * The one row left open; the next down on any other row, or on no row, closes it.
     */
    private SwipeRow mOpenRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /** Each row of adapter is wrapped in a row that carries its menu. */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Rows of an earlier adapter can't stay open, so the reference is dropped.
        mOpenRow = null;
        // Count, items, ids, view types and observers are delegated; only getView adds the row
        // wrapper.
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views come from this wrapper, so they are SwipeRows, and the caller's
                // adapter gets the inner content back to reuse.
                SwipeRow row = (SwipeRow) convertView;
                View content = adapter.getView(position, row == null ? null : row.content, parent);
                // A new row, with a menu from the creator, is made only when there is none or the
                // adapter returned a different view; a reused row keeps its menu.
                if (row == null || content != row.content) {
                    SwipeMenu menu = new SwipeMenu();
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    row = new SwipeRow(getContext(), content, menu);
                }
                // Rows are recycled, so the position and the closed state are reset on every call.
                row.position = position;
                row.setOffset(0);
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down is recorded here too, because when a child takes the touch, onTouchEvent may
        // never see it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping || startSwipe(ev)) {
                    // E.g. a row open at -200 with the finger 60 px right of the down point gives
                    // -140; setOffset clamps to the menu range.
                    mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Past half the menu width the row snaps fully open: with menuWidth 200, -140
                    // is below -100 and opens, while -80 closes.
                    if (mTouchRow.offset < -mTouchRow.menuWidth / 2f) {
                        mTouchRow.setOffset(-mTouchRow.menuWidth);
                        mOpenRow = mTouchRow;
                    } else {
                        mTouchRow.setOffset(0);
                    }
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onSwipeEnd(mTouchRow.position);
                    }
                    // The release is consumed, so the list makes no click from it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** Remembers the touched row and closes an open menu of any other row. */
    private void onDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        // pointToPosition gives -1 outside rows, and getChildAt then returns null, so no row is
        // touched; header or footer views are not SwipeRows either.
        View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
        mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
        // A down on the open row itself leaves it open, so it can be dragged shut or its button
        // tapped.
        if (mOpenRow != null && mOpenRow != mTouchRow) {
            mOpenRow.setOffset(0);
            mOpenRow = null;
        }
    }

    /** A move wider than the touch slop and more sideways than up or down starts a swipe. */
    private boolean startSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        // Rows with no menu width never swipe; e.g. with slop 16, dx -30 and dy 10 starts a swipe,
        // while dx -10, or dy 40, does not.
        if (mSwiping || mTouchRow == null || mTouchRow.menuWidth == 0
                || Math.abs(dx) < mTouchSlop || Math.abs(dx) < Math.abs(ev.getY() - mDownY)) {
            return false;
        }
        mSwiping = true;
        // Starting from the row's current offset lets an open row be dragged shut.
        mStartOffset = mTouchRow.offset;
        // The list's own press and click on the row are cancelled once the row is swiped.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        // Sent straight to super, so the list drops its own press and click on the row without
        // this class handling the cancel.
        super.onTouchEvent(cancel);
        cancel.recycle();
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchRow.position);
        }
        return true;
    }

    /** A list row: the menu buttons at the right, covered by the adapter's view. */
    private class SwipeRow extends FrameLayout {

        final View content;
        final LinearLayout menuView;
        /**
         * Sum of the button widths; a row with 0 cannot be swiped.
         */
        int menuWidth;
        /**
         * Content translation in px, from -menuWidth when open to 0 when closed.
         */
        float offset;
        /**
         * Data position of the content, updated by the wrapper's getView as rows are recycled.
         */
        int position;

        SwipeRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            menuView.setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(context);
                button.setText(item.getTitle());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setTextColor(item.getTitleColor());
                button.setGravity(Gravity.CENTER);
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener runs, so the listener sees no open
                        // row.
                        setOffset(0);
                        mOpenRow = null;
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // The menu is added first and the content second, so the content draws over the menu
            // until it is moved left.
            addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /** Slides the content left by up to the menu width; the menu is hidden while closed. */
        void setOffset(float dx) {
            offset = Math.max(-menuWidth, Math.min(0, dx));
            content.setTranslationX(offset);
            // An INVISIBLE menu neither draws nor takes taps, so a closed row can't trigger its
            // buttons.
            menuView.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
        }
    }
}
