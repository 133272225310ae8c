/*
 * Holds one notification row's display values: type, content and time as strings, plus a read
 * flag. It has no logic; NotificationListItemAdapter reads each field when it binds the row.
 */
package com.zalretia.notifications.layout;

/**
 * One notification row. meta is the serialized JSON that NotificationsParser reads for links.
 */
public class NotificationListItem {
    private String type;
    private String meta;
    private String content;
    private String time;
    /**
     * The adapter picks the row background from this flag: white when true, the highlight colour
     * when false.
     */
    private boolean read;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }

    public String getMeta() { return meta; }
    public void setMeta(String meta) { this.meta = meta; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }

    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
}
