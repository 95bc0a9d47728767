package com.bravalio.platform.android.login;

import com.bravalio.platform.android.XinydInterface;

public class XinydLogin {
    public static void login(XinydInterface.onXinydLoginListener listener) {
    }

    public static void tpLogin(String tpType, XinydInterface.onXinydLoginListener listener) {
    }

    public static void emailLogin(String email, String password, XinydInterface.onXinydLoginListener listener) {
    }

    public static void updateAccount(String email, String password, XinydInterface.onXinydLoginListener listener) {
    }
}
