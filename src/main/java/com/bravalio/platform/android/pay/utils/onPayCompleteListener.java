/*
 * A callback interface with one method, doPay, that takes a JSON object and a map of string pairs.
 */
package com.bravalio.platform.android.pay.utils;

import org.json.JSONObject;

import java.util.Map;

public interface onPayCompleteListener {
    void doPay(JSONObject data, Map<String, String> postData);
}
