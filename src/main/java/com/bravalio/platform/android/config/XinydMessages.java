/*
 * Holds the SDK's user-facing message texts in one static map that is filled when the class loads.
 * The map is keyed first by locale code (zh_TW, zh_CN, en_EN, de_DE, fr_FR) and then by message
 * key. Every locale carries the same six keys: unknown_error, current_user_is_null,
 * fb_user_id_is_null, sdk_int_low, google_pay_failed and google_pay_canceled. A lookup is
 * messages.get(locale).get(key); a locale that is not listed gives null from the outer map.
 */
package com.bravalio.platform.android.config;

import java.util.HashMap;

/**
 * SDK texts: language, then key, then text, for the languages of PayTranslation.
 */
public class XinydMessages {
    /**
     * A locale added here should carry all six keys, since a key missing from an inner map looks
     * up as null.
     */
    public static final HashMap<String, HashMap<String, String>> messages = new HashMap<String, HashMap<String, String>>();

    static {
        HashMap<String, String> zhTW = new HashMap<String, String>();
        zhTW.put("unknown_error", "未知錯誤");
        zhTW.put("current_user_is_null", "當前用戶不存在");
        zhTW.put("fb_user_id_is_null", "Facebook用戶ID為空");
        zhTW.put("sdk_int_low", "系統版本過低");
        zhTW.put("google_pay_failed", "Google支付失敗");
        zhTW.put("google_pay_canceled", "Google支付已取消");
        messages.put("zh_TW", zhTW);

        HashMap<String, String> zhCN = new HashMap<String, String>();
        zhCN.put("unknown_error", "未知错误");
        zhCN.put("current_user_is_null", "当前用户不存在");
        zhCN.put("fb_user_id_is_null", "Facebook用户ID为空");
        zhCN.put("sdk_int_low", "系统版本过低");
        zhCN.put("google_pay_failed", "Google支付失败");
        zhCN.put("google_pay_canceled", "Google支付已取消");
        messages.put("zh_CN", zhCN);

        // The English entry is keyed en_EN, not en or en_US, so a lookup has to use exactly that
        // code.
        HashMap<String, String> enEN = new HashMap<String, String>();
        enEN.put("unknown_error", "Unknown error");
        enEN.put("current_user_is_null", "No user is logged in");
        enEN.put("fb_user_id_is_null", "The Facebook user id is empty");
        enEN.put("sdk_int_low", "The Android version is too low");
        enEN.put("google_pay_failed", "Google Play payment failed");
        enEN.put("google_pay_canceled", "Google Play payment canceled");
        messages.put("en_EN", enEN);

        HashMap<String, String> deDE = new HashMap<String, String>();
        deDE.put("unknown_error", "Unbekannter Fehler");
        deDE.put("current_user_is_null", "Kein Benutzer angemeldet");
        deDE.put("fb_user_id_is_null", "Die Facebook-Benutzer-ID ist leer");
        deDE.put("sdk_int_low", "Die Android-Version ist zu alt");
        deDE.put("google_pay_failed", "Google Play-Zahlung fehlgeschlagen");
        deDE.put("google_pay_canceled", "Google Play-Zahlung abgebrochen");
        messages.put("de_DE", deDE);

        HashMap<String, String> frFR = new HashMap<String, String>();
        frFR.put("unknown_error", "Erreur inconnue");
        frFR.put("current_user_is_null", "Aucun utilisateur connecté");
        frFR.put("fb_user_id_is_null", "L'identifiant Facebook est vide");
        frFR.put("sdk_int_low", "La version d'Android est trop ancienne");
        frFR.put("google_pay_failed", "Le paiement Google Play a échoué");
        frFR.put("google_pay_canceled", "Le paiement Google Play a été annulé");
        messages.put("fr_FR", frFR);
    }
}
