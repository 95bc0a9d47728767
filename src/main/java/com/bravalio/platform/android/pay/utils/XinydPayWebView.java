package com.bravalio.platform.android.pay.utils;

public class XinydPayWebView {
    public static final String pay_web_url = "pay_web_url";
    public static final String payer_id = "payer_id";
    public static final String extend_param = "extend_param";
    public static final String pay_method_name = "pay_method_name";
    public static final String pay_type_id = "pay_type_id";
    public static final String method_id = "method_id";
}
