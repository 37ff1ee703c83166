/*
 * Both triggers, the text watcher and onFocusChanged, apply the same rule of focus plus non-empty
 * text through setClearIconVisible, which swaps only the right drawable.
 */
package com.evtevia.view.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.evtevia.R;

/**
 * EditText with a clear icon on the right, shown while it has focus and holds text; a tap on
 * the icon empties the field. Focus is followed through onFocusChanged, so callers may set their
 * own OnFocusChangeListener.
 */
public class CleanableEditText extends EditText {

    /**
     * Kept here while hidden, because the hidden icon is taken out of the compound drawables.
     */
    private Drawable mClearDrawable;

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A right drawable given in the layout is used as the icon; otherwise the default one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ev_edit_clear);
        }
        // Bounds must be set, because setCompoundDrawables draws with the drawable's own bounds,
        // unlike the WithIntrinsicBounds variant.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the new text, so an empty field, including one emptied by the icon, hides
                // the icon here.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Losing focus always hides the icon; gaining focus shows it only when there is text
        // already.
        setClearIconVisible(focused && getText().length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release inside the icon's column, between its left edge and the right padding, clears
        // the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Example: width 600, right padding 20 and a 48-pixel icon give right = 580, so
            // releases from x 532 to 580 clear the field. No clearing happens while the icon is
            // hidden.
            int right = getWidth() - getPaddingRight();
            if (event.getX() <= right && event.getX() >= right - mClearDrawable.getBounds().width()) {
                setText("");
            }
        }
        // The event still reaches EditText, so the release also places the cursor and takes focus.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables from the layout in place.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
