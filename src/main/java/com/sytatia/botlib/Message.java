/*
 * Holds one chat message: its direction, a content-type code, the content payload, its send time,
 * its stored row id and feedback fields. The integer content-type codes convert to and from
 * upper-case names through two static methods, and the unknown or null cases fall back to null or
 * ContentTypeNull. One constructor stamps a new message with the current time and leaves the id at
 * 0, while the other restores a stored message with its saved id and time. MessageManager reads
 * and writes the protected fields directly when it saves and loads rows.
 */
package com.sytatia.botlib;

import java.util.Date;

public class Message {
    /**
     * ContentTypeNull has no name in contentTypeToString and is what contentTypeFromString returns
     * for null or unknown names.
     */
    public static final int ContentTypeNull = 0;
    public static final int ContentTypeText = 1;
    public static final int ContentTypeMenu = 2;
    public static final int ContentTypeImage = 3;
    public static final int ContentTypeRichText = 4;
    public static final int ContentTypeAudio = 5;
    public static final int ContentTypeVideo = 6;
    public static final int ContentTypeTip = 7;
    public static final int ContentTypeWorkorder = 8;
    public static final int ContentTypeEvaluate = 9;

    /**
     * Direction codes: 0 for a message sent by this side, 1 for one received.
     */
    public static final int DirectionSend = 0;
    public static final int DirectionRecv = 1;

    /**
     * Stays 0 until MessageManager.appendMessage sets it to the inserted row id.
     */
    protected long     id;
    protected Date     sendTime;
    protected int      direction;
    protected int      contentType;
    protected MessageContent content;
    protected String   feedbackId;
    /**
     * Boxed Boolean, so it stays null until setFeedbackResult is called.
     */
    protected Boolean  feedbackResult;

    /**
     * For new messages: sendTime is the current moment, id is 0 and the feedback fields are null.
     */
    public Message(int direction, int contentType, MessageContent content) {
        this.direction   = direction;
        this.contentType = contentType;
        this.content     = content;
        sendTime        = new Date();
    }

    /**
     * For messages loaded from storage, keeping their saved id and send time.
     */
    public Message(long id, Date sendTime, int direction, int contentType, MessageContent content) {
        this.id          = id;
        this.sendTime    = sendTime;
        this.direction   = direction;
        this.contentType = contentType;
        this.content     = content;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public Boolean getFeedbackResult() {
        return feedbackResult;
    }

    public void setFeedbackResult(Boolean feedbackResult) {
        this.feedbackResult = feedbackResult;
    }

    /**
     * Returns null for ContentTypeNull and any code outside 1 to 9; for example 9 gives "EVALUATE"
     * and 42 gives null.
     */
    public static String contentTypeToString(int ct) {
        String s = null;
        switch (ct) {
        case ContentTypeText:
            s = "TEXT";
            break;
        case ContentTypeMenu:
            s = "MENU";
            break;
        case ContentTypeImage:
            s = "IMAGE";
            break;
        case ContentTypeRichText:
            s = "RICH_TEXT";
            break;
        case ContentTypeAudio:
            s = "AUDIO";
            break;
        case ContentTypeVideo:
            s = "VIDEO";
            break;
        case ContentTypeTip:
            s = "TIP";
            break;
        case ContentTypeWorkorder:
            s = "WORKORDER";
            break;
        case ContentTypeEvaluate:
            s = "EVALUATE";
            break;
        }
        return s;
    }

    /**
     * Matching is exact and case-sensitive: "EVALUATE" gives 9, while "evaluate", null or any
     * unknown name gives ContentTypeNull (0).
     */
    public static int contentTypeFromString(String ct) {
        int nt = ContentTypeNull;
        if (ct != null) {
            switch (ct) {
                case "TEXT":
                    nt = ContentTypeText;
                    break;
                case "MENU":
                    nt = ContentTypeMenu;
                    break;
                case "IMAGE":
                    nt = ContentTypeImage;
                    break;
                case "RICH_TEXT":
                    nt = ContentTypeRichText;
                    break;
                case "AUDIO":
                    nt = ContentTypeAudio;
                    break;
                case "VIDEO":
                    nt = ContentTypeVideo;
                    break;
                case "TIP":
                    nt = ContentTypeTip;
                    break;
                case "WORKORDER":
                    nt = ContentTypeWorkorder;
                    break;
                case "EVALUATE":
                    nt = ContentTypeEvaluate;
                    break;
            }
        }
        return nt;
    }
}
