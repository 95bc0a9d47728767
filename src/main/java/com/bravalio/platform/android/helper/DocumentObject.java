package com.bravalio.platform.android.helper;

import org.json.JSONObject;

/**
 * One document of the game guide, as the platform lists it.
 */
public class DocumentObject {
    private int id;
    private String title;
    private String content;

    public DocumentObject(JSONObject json) {
        // A missing id becomes -1, which never matches a target id, since -1 means that no target
        // is set.
        id = json.optInt("id", -1);
        title = json.optString("title", "");
        content = json.optString("content", "");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
