/*
 * Four plain strings describing an article card message, with no behaviour.
 */
package com.sytatia.botlib;

/**
 * An article card: title, digest and cover picture, opening url when tapped.
 */
public class MessageContentRichText extends MessageContent {
    private String title;
    private String digest;
    private String cover;
    private String url;
}
