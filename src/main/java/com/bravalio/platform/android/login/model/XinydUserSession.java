package com.bravalio.platform.android.login.model;

/**
 * The platform session of a user: filled by XinydNetwork from replies that carry token and sid.
 */
public class XinydUserSession {
    private String token = "";
    private String sid = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSID() {
        return sid;
    }

    public void setSID(String sid) {
        this.sid = sid;
    }

    /**
     * Both values are emptied, not nulled. Every user sharing this object loses its session too.
     */
    public void clearSession() {
        token = "";
        sid = "";
    }
}
