/*
 * Adds no behaviour to CleanableEditText; it defines only the layout-inflation constructor and
 * passes both arguments up.
 */
package com.evtevia.view.view;

import android.content.Context;
import android.util.AttributeSet;

/** Second clearable text field used by the nickname and company name screens. */
public class CleanableEditText2 extends CleanableEditText {

    public CleanableEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
