package com.sytatia.botlib;

/**
 * Base of every message body. Subclasses are plain fields only, because MessageManager stores
 * them as Gson JSON of their runtime class.
 */
public abstract class MessageContent {
}
