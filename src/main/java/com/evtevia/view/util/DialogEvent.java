package com.evtevia.view.util;

/**
 * EventBus signal that a system notice has been stored (CONTENT, TEXT and CONTENTFLG "0") and
 * should be shown on the current page.
 */
public class DialogEvent {
}
