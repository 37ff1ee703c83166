/*
 * A voice message's remote address, stored file path and length, held as plain fields.
 */
package com.sytatia.botlib;

/**
 * localPath is relative to the pair's folder; duration is in seconds.
 */
public class MessageContentAudio extends MessageContent {
    private String url;
    private String localPath;
    private int duration;
}
