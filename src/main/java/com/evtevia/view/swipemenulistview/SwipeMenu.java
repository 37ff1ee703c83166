/*
 * Keeps a mutable item list; getMenuItems hands the same list to the package, so it also sees
 * items added later.
 */
package com.evtevia.view.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The buttons behind one row, in the order added; index 0 is the leftmost. */
public class SwipeMenu {

    private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return mItems;
    }
}
