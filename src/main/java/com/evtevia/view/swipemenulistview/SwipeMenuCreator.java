/*
 * Declares the one callback through which a SwipeMenu gets its items.
 */
package com.evtevia.view.swipemenulistview;

/** Fills the menu of one row; called once for each row view the list creates. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
