package com.evtevia.view.util;

/** EventBus signal that the camera permission is missing and should be requested. */
public class PerEvent {
}
