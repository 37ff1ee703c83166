/*
 * Overrides only measurement: the width spec passes through, and the height spec becomes a huge
 * AT_MOST limit, so GridView sums all its rows and the enclosing scroll container does the
 * scrolling.
 */
package com.evtevia.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Home nine-grid: a GridView that is as tall as all its rows, so it does not scroll by itself
 * inside a scrolling page.
 */
public class MyGuideView extends GridView {

    public MyGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a spec can hold makes GridView measure every row.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
