/*
 * Collects a button's look through public setters and exposes it through package-private getters,
 * which SwipeMenuListView reads once when it builds a row's buttons.
 */
package com.evtevia.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One menu button: title, its size in sp and colour, background and width in px. */
public class SwipeMenuItem {

    private final Context mContext;
    private String title;
    private int titleSize;
    /**
     * If never set, the colour stays 0, which is fully transparent.
     */
    private int titleColor;
    private Drawable background;
    /**
     * Button width in px, also added to the row's menu width; left at 0, the button takes no
     * space.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * Resolves the drawable at once through the context given to the constructor.
     */
    public void setBackground(int resId) {
        this.background = mContext.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    String getTitle() {
        return title;
    }

    int getTitleSize() {
        return titleSize;
    }

    int getTitleColor() {
        return titleColor;
    }

    Drawable getBackground() {
        return background;
    }

    int getWidth() {
        return width;
    }
}
