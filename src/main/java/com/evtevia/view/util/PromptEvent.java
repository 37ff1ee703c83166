package com.evtevia.view.util;

/** EventBus signal that the user info (coupon status and prompt) has been stored again. */
public class PromptEvent {
}
