/*
 * Public mutable fields only: callers fill them in directly, with no checks or defaults.
 */
package com.sytatia.botlib;

/**
 * Who the visitor is, as the chat service shows it to the agent; sent with every request.
 */
public class VisitorInfo {
    public String userName;
    public String nickName;
    public String phone;
    public String remarks;
}
