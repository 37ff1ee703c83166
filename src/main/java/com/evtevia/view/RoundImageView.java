/*
 * Adds nothing to CircleImageView; its one constructor passes context and attributes through, so
 * layout XML can inflate it.
 */
package com.evtevia.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evtevia.view.view.CircleImageView;

/** Round avatar and channel icon; the same circular clip as CircleImageView. */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
