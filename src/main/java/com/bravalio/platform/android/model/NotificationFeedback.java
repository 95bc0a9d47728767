package com.bravalio.platform.android.model;

/**
 * A notification report that could not be sent, kept in notification_feedback until afterLogin
 * sends it in a batch.
 */
public class NotificationFeedback {
    private String type;
    private String body;
    private String time;

    /**
     * All three values are kept exactly as given; none is checked or converted.
     */
    public NotificationFeedback(String type, String body, String time) {
        this.type = type;
        this.body = body;
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
