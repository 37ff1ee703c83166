package com.evtevia.view.util;

/**
 * EventBus signal that a risk-control message has been stored under FKCONTENT; the receiving
 * page reads it from there.
 */
public class FKEvent {
}
