/*
 * Wraps the plain text of a text message; TextMessageItemProvider reads it through getText.
 */
package com.sytatia.botlib;

public class MessageContentText extends MessageContent {
    private String text;

    public MessageContentText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
