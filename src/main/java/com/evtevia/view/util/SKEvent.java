/*
 * An immutable carrier posted to subscribers: the constructor stores the JSON text, getContent is
 * the only read, and toString shows the text for logging.
 */
package com.evtevia.view.util;

/** EventBus payment notice; content is the JSON text of one incoming payment. */
public class SKEvent {

    private String content;

    public SKEvent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "SKEvent{" +
                "content='" + content + '\'' +
                '}';
    }
}
