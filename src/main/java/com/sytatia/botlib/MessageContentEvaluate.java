/*
 * Carries one string whose meaning depends on the sender; ChatActivity uses it as the rating
 * dialog's title.
 */
package com.sytatia.botlib;

/**
 * From the service: the prompt asking for an evaluation. From the visitor: the chosen rating.
 */
public class MessageContentEvaluate extends MessageContent {
    private String message;

    public MessageContentEvaluate(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
