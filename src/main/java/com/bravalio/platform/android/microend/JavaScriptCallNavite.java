/*
 * Bridges JavaScript in a WebView to native code: each method marked @JavascriptInterface can be
 * called from the page once an instance is registered on the WebView, and each hands the call to a
 * static MicroEndUtils method of a like name. Every method takes one string from the page; some
 * pass it on, others drop it. All return void, so the page gets no value back from the call
 * itself, and WebView runs these calls on a thread of its own, not the main one.
 */
package com.bravalio.platform.android.microend;

import android.webkit.JavascriptInterface;

public class JavaScriptCallNavite {
    @JavascriptInterface
    public void autoLogin(String params){
        // The params string is ignored here, as it is for the other three login calls,
        // getBindInfo, clearLocalNotification, getFacebookFanCount, getAppBasicInfo, exitGame and
        // getCurrentVolume.
        MicroEndUtils.autoLogin();
    }
    
    @JavascriptInterface
    public void facebookLogin(String params){
        MicroEndUtils.facebookLogin();
    }
    
    @JavascriptInterface
    public void googleLogin(String params){
        MicroEndUtils.googleLogin();
    }
    
    @JavascriptInterface
    public void lineLogin(String params){
        MicroEndUtils.lineLogin();
    }
    
    @JavascriptInterface
    public void appPurchase(String params){
        // The page calls this appPurchase, but it reaches doPurchase with the string unchanged.
        MicroEndUtils.doPurchase(params);
    }
    
    @JavascriptInterface
    public void tpBind(String params){
        MicroEndUtils.tpBind(params);
    }
    
    @JavascriptInterface
    public void tpUnBind(String params){
        MicroEndUtils.tpUnBind(params);
    }
    
    @JavascriptInterface
    public void getBindInfo(String params){
        MicroEndUtils.getBindInfo();
    }
    
    @JavascriptInterface
    public void getTpUserGameInfo(String params){
        MicroEndUtils.getTpUserGameInfo(params);
    }
    
    @JavascriptInterface
    public void pushLocalNotification(String params){
        MicroEndUtils.pushLocalNotification(params);
    }
    
    @JavascriptInterface
    public void clearLocalNotification(String params){
        MicroEndUtils.clearLocalNotification();
    }
    
    @JavascriptInterface
    public void getFacebookFanCount(String params){
        MicroEndUtils.getFacebookFanCount();
    }
    
    @JavascriptInterface
    public void translateFrontend(String params){
    		// The names differ across the bridge: translateFrontend from the page reaches
    		// getTranslateFrontend.
    		MicroEndUtils.getTranslateFrontend(params);
    }
    
    @JavascriptInterface
    public void setLanguage(String params){
    		MicroEndUtils.setLanguage(params);
    }
    
    @JavascriptInterface
    public void fbShare(String params){
        MicroEndUtils.fbShare(params);
    }
    
    @JavascriptInterface
    public void accountLogin(String params){
        MicroEndUtils.accountLogin(params);
    }
    
    @JavascriptInterface
    public void anonyUpgrade(String params){
        MicroEndUtils.anonyUpgrade(params);
    }
    
    @JavascriptInterface
    public void consoleLog(String params){
        // Together with consoleError and consoleWarn, this gives the page's log output a path into
        // native code.
        MicroEndUtils.consoleLog(params);
    }
    
    @JavascriptInterface
    public void consoleError(String params){
        MicroEndUtils.consoleError(params);
    }
    
    @JavascriptInterface
    public void consoleWarn(String params){
        MicroEndUtils.consoleWarn(params);
    }
    
    @JavascriptInterface
    public void openBrowser(String params){
        MicroEndUtils.openBrowser(params);
    }
    
    @JavascriptInterface
    public void getAppBasicInfo(String params){
        MicroEndUtils.getAppBasicInfo();
    }
    
    @JavascriptInterface
    public void showPayView(String params){
        MicroEndUtils.showPayView(params);
    }
    
    @JavascriptInterface
    public void exitGame(String params){
        MicroEndUtils.exitGame();
    }
    
    @JavascriptInterface
    public void afTracking(String params){
        MicroEndUtils.afTracking(params);
    }
    
    @JavascriptInterface
    public void copyToClipboard(String params){
        MicroEndUtils.copyToClipboard(params);
    }
    
    @JavascriptInterface
    public void buySubscription(String params){
        MicroEndUtils.buySubscription(params);
    }
    
    @JavascriptInterface
    public void pingURLs(String params){
        MicroEndUtils.pingURLs(params);
    }
    
    @JavascriptInterface
    public void getCurrentVolume(String params){
        MicroEndUtils.getCurrentVolume();
    }
}
