/*
 * Pairs a group code with its pay methods in the order the platform's answer lists them;
 * VirBalanceUtils later updates these same PayMethod objects in place.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

public class PayGroup {
    private String groupCode = "";
    private ArrayList<PayMethod> methods = new ArrayList<PayMethod>();

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public ArrayList<PayMethod> getMethods() {
        return methods;
    }

    public void setMethods(ArrayList<PayMethod> methods) {
        this.methods = methods;
    }
}
