/*
 * A menu message's title and its list of choice strings.
 */
package com.sytatia.botlib;

import java.util.List;

/**
 * A title followed by items the visitor can pick.
 */
public class MessageContentMenu extends MessageContent {
    private String title;
    private List<String> items;
}
