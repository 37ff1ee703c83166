/*
 * A tip message's text, held in a private field with no accessor.
 */
package com.sytatia.botlib;

public class MessageContentTip extends MessageContent {
    private String text;
}
