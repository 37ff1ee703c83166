package com.evtevia.view.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: offset blank rows above and below the items, so 2 * offset + 1 rows are
 * visible and the middle one is selected. After the user lets go, the wheel snaps to the nearest
 * row and reports it as (index in the item list + offset) with its text; setting the items
 * reports nothing.
 */
public class WheelView extends ScrollView {

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int SELECTED_COLOR = Color.parseColor("#333333");
    private static final int NORMAL_COLOR = Color.parseColor("#bbbbbb");
    /** Time between two checks of whether the scroll has stopped. */
    private static final int CHECK_DELAY = 50;

    private LinearLayout views;
    /** The items with offset blank rows at both ends. */
    private List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int selectedIndex = 1;
    private int itemHeight = 0;
    private int textSize = 18;
    private int initialY;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollerTask = new Runnable() {
        @Override
        public void run() {
            if (initialY != getScrollY()) {
                // Still moving: look again after the next delay.
                initialY = getScrollY();
                postDelayed(this, CHECK_DELAY);
                return;
            }
            if (itemHeight == 0) {
                return;
            }
            int remainder = initialY % itemHeight;
            int divided = initialY / itemHeight;
            // A row more than half scrolled out counts as passed, so the wheel moves on to the
            // next row; otherwise it goes back.
            if (remainder > itemHeight / 2) {
                smoothScrollTo(0, initialY - remainder + itemHeight);
                selectedIndex = divided + offset + 1;
            } else {
                smoothScrollTo(0, initialY - remainder);
                selectedIndex = divided + offset;
            }
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    /** Number of blank rows above and below; call before setItems. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** Text size in sp of the rows; call before setItems. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    /** Shows list with the first item selected, and sizes the wheel to 2 * offset + 1 rows. */
    public void setItems(List<String> list) {
        items = new ArrayList<String>();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            views.addView(createView(item));
        }
        selectedIndex = offset;
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        lp.height = itemHeight * (offset * 2 + 1);
        setLayoutParams(lp);
        scrollTo(0, 0);
        refreshItemView(0);
    }

    /** Selects the item at position of the list given to setItems, without reporting it. */
    public void setSeletion(final int position) {
        selectedIndex = position + offset;
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * itemHeight);
            }
        });
    }

    /** Index in the list given to setItems of the selected item. */
    public int getSeletedIndex() {
        return selectedIndex - offset;
    }

    private TextView createView(String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tv.setPadding(padding, padding, padding, padding);
        if (itemHeight == 0) {
            tv.measure(0, 0);
            itemHeight = tv.getMeasuredHeight();
        }
        return tv;
    }

    /** Colours the row in the middle of the visible window as selected and the rest as normal. */
    private void refreshItemView(int y) {
        if (itemHeight == 0) {
            return;
        }
        int position = y / itemHeight + offset;
        if (y % itemHeight > itemHeight / 2) {
            position++;
        }
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a release starts the snap, so programmatic scrolls never report a selection.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            initialY = getScrollY();
            postDelayed(scrollerTask, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }
}
