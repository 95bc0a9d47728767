/*
 * Describes one pay method as the platform sends it; PayGroupUtils.toPayMethod builds it, and
 * VirBalanceUtils.queryPayVirtualAmount later replaces its balances. Fixed amounts and virtual
 * balances are both kept per currency, so a caller picks the entry whose currency id matches the
 * gift bag's.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;

public class PayMethod {
    /**
     * This id is the key for both default_methods lookups and balance matching; when two groups
     * hold the same id, the map in PayGroupUtils keeps the one read last.
     */
    private String methodId = "";
    private String methodName = "";
    private String methodIcon = "";
    private String payTypeId = "";
    private String triggerMode = "";
    /**
     * This list is empty when the answer has no fixed_amounts array, and it gets one entry for
     * each currency the answer lists.
     */
    private ArrayList<FixedAmount> fixedAmountList = new ArrayList<FixedAmount>();
    /**
     * The list is replaced, not merged, on every balance query, and stays empty until the first
     * query succeeds.
     */
    private ArrayList<VirtualBalance> virtualBalanceList = new ArrayList<VirtualBalance>();

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getMethodIcon() {
        return methodIcon;
    }

    public void setMethodIcon(String methodIcon) {
        this.methodIcon = methodIcon;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getTriggerMode() {
        return triggerMode;
    }

    public void setTriggerMode(String triggerMode) {
        this.triggerMode = triggerMode;
    }

    public ArrayList<FixedAmount> getFixedAmountList() {
        return fixedAmountList;
    }

    public void setFixedAmountList(ArrayList<FixedAmount> fixedAmountList) {
        this.fixedAmountList = fixedAmountList;
    }

    public ArrayList<VirtualBalance> getVirtualBalanceList() {
        return virtualBalanceList;
    }

    public void setVirtualBalanceList(ArrayList<VirtualBalance> virtualBalanceList) {
        this.virtualBalanceList = virtualBalanceList;
    }
}
