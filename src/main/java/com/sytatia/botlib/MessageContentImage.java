/*
 * An image message's remote address and stored file path, held as plain fields.
 */
package com.sytatia.botlib;

/**
 * localPath is relative to the pair's folder, as MessageManager.setMessageData takes it.
 */
public class MessageContentImage extends MessageContent {
    private String url;
    private String localPath;
}
