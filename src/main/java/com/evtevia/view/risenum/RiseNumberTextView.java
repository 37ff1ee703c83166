/*
 * start runs a ValueAnimator from 0 to the value given by withNumber over DURATION ms, and each
 * update formats the value and writes it through setText. The counting flag marks those writes so
 * setText can tell them from outside calls, which cancel the animator.
 */
package com.evtevia.view.risenum;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * TextView that counts up from 0 to a number over one second, shown with two decimals. A
 * setText from outside stops a running count, so the later text stays.
 */
public class RiseNumberTextView extends TextView {

    private static final long DURATION = 1000;

    /**
     * Two decimals and at least one integer digit: 0.5 shows as 0.50 and 1234.567 as 1234.57.
     */
    private final DecimalFormat format = new DecimalFormat("##0.00");
    private float number;
    private ValueAnimator animator;
    /** True only while the animator itself writes the text. */
    private boolean counting;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView withNumber(float number) {
        // Returns this so the call can chain into start; start without it counts to 0.
        this.number = number;
        return this;
    }

    public void start() {
        // A second start cancels the earlier count, so two animators never write the text.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, number);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                counting = true;
                setText(format.format(animation.getAnimatedValue()));
                counting = false;
            }
        });
        animator.start();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor calls this before the fields exist, so animator may be null.
        if (!counting && animator != null) {
            animator.cancel();
        }
        super.setText(text, type);
    }
}
