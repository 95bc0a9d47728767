package com.bravalio.platform.android.model;

public class NotificationFeedback {
    public NotificationFeedback(String type, String body, String time) {
    }

    public String getType() {
        return "";
    }

    public String getBody() {
        return "";
    }
}
