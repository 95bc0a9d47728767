/*
 * A plain holder for one platform account: its id, third-party type, id and data, and its
 * last-login time. All of these are strings that start empty, plus a session object, so each new
 * user starts with its own empty session.
 */
package com.bravalio.platform.android.login.model;

public class XinydUser {
    private String userID = "";
    private String userTpType = "";
    private String userTpID = "";
    private String userTpData = "";
    /**
     * Seconds since the epoch as a decimal string, the form XinydLogin writes with
     * System.currentTimeMillis() / 1000.
     */
    private String userLastLogin = "";
    private XinydUserSession userSession = new XinydUserSession();

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserTpType() {
        return userTpType;
    }

    public void setUserTpType(String userTpType) {
        this.userTpType = userTpType;
    }

    public String getUserTpID() {
        return userTpID;
    }

    public void setUserTpID(String userTpID) {
        this.userTpID = userTpID;
    }

    public String getUserTpData() {
        return userTpData;
    }

    public void setUserTpData(String userTpData) {
        this.userTpData = userTpData;
    }

    public String getUserLastLogin() {
        return userLastLogin;
    }

    public void setUserLastLogin(String userLastLogin) {
        this.userLastLogin = userLastLogin;
    }

    public XinydUserSession getUserSession() {
        return userSession;
    }

    /**
     * Keeps the given object itself, not a copy, so users given the same session share one token
     * and sid.
     */
    public void setUserSession(XinydUserSession userSession) {
        this.userSession = userSession;
    }
}
