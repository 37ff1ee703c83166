/*
 * A work order message's title and address, held as plain fields.
 */
package com.sytatia.botlib;

/**
 * A work order the visitor fills in at url.
 */
public class MessageContentWorkorder extends MessageContent {
    private String title;
    private String url;
}
