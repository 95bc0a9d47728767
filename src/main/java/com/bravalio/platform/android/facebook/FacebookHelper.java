/*
 * Wraps the Facebook SDK for login and link sharing, keeping all state in static fields. The most
 * recent listener passed to login or share receives the SDK callbacks. initFacebookSDK must run
 * first: it initializes the SDK with Constant.activity and registers the login and share callbacks
 * on one CallbackManager. The host activity must forward results through onActivityResult for
 * those callbacks to fire. Login resolves a Profile and hands the user id, name and token to the
 * listener. Sharing posts a link to a fb_share.php page, then reports success or error to the
 * platform server.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class FacebookHelper {
    /**
     * Stays null until initFacebookSDK runs, and doubles as the guard that keeps the SDK from
     * being initialized and registered twice.
     */
    private static CallbackManager mCallbackManager;
    private static ShareDialog mShareDialog;

    /**
     * Each login or share call replaces these, so a second call made before the first completes
     * redirects the first call's callbacks to the new listener.
     */
    private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
    private static XinydInterface.onThirdPartyShareListener mOnThirdPartyShareListener;

    /**
     * Sticky values: share keeps the earlier value when it is given an empty one, and
     * recordShareData skips reporting while either is empty.
     */
    private static String mPlayerId = "";
    private static String mType = "";

    public static void initFacebookSDK(){
        // Below ICE_CREAM_SANDWICH nothing is initialized, and both mCallbackManager and
        // mShareDialog stay null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (mCallbackManager == null) {
                FacebookSdk.sdkInitialize(Constant.activity);
                mCallbackManager = CallbackManager.Factory.create();
                LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleLoginResult(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        if(mOnThirdPartyLoginListener != null) {
                            mOnThirdPartyLoginListener.onCanceled();
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if(mOnThirdPartyLoginListener != null) {
                            // Login errors reach the listener with code -1 and the SDK's message.
                            mOnThirdPartyLoginListener.onFailed(-1, exception.getMessage());
                        }
                    }
                });

                mShareDialog = new ShareDialog(Constant.activity);
                mShareDialog.registerCallback(
                        mCallbackManager,
                        new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                // A successful share is recorded with status 1 and a failed one
                                // with status 0; a cancelled share is not recorded at all.
                                recordShareData(true);

                                if(mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onSuccessed();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onCanceled();
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                recordShareData(false);

                                if(mOnThirdPartyShareListener != null) {
                                    mOnThirdPartyShareListener.onFailed();
                                }
                            }
                        });
            }
        }
    }

    private static void logout() {
        // logOut is called only when a current token exists.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
    }

    public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
        logout();

        mOnThirdPartyLoginListener = onThirdPartyLoginListener;
        //判断是否已经登陆过
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With a current token at this point, the login dialog is skipped and the profile is
        // resolved from that token. Otherwise the SDK shows login asking for public_profile and
        // email, and the result arrives through the callback registered in initFacebookSDK.
        if (accessToken == null){
            LoginManager.getInstance().logInWithReadPermissions(Constant.activity, Arrays.asList("public_profile", "email"));
        }else {
            handleProfile(accessToken);
        }
    }

    private static void handleLoginResult(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        // The token is made current before the profile lookup because handleProfile(Profile) reads
        // it back through AccessToken.getCurrentAccessToken().
        AccessToken.setCurrentAccessToken(accessToken);
        AccessToken.refreshCurrentAccessTokenAsync();
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            handleProfile(profile);
        }else {
            handleProfile(accessToken);
        }
    }

    /**
     * Uses the cached Profile when there is one; otherwise it asks the Graph API, and a failure
     * reaches the login listener with code -1 and a message.
     */
    private static void handleProfile(AccessToken accessToken){
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            handleProfile(profile);
        }else {
            getProfileFromAccessToken(accessToken, new onGetFacebookProfileListener() {
                @Override
                public void onSuccessed(Profile profile) {
                    handleProfile(profile);
                }

                @Override
                public void onFailed(String errorMsg) {
                    if(mOnThirdPartyLoginListener != null) {
                        mOnThirdPartyLoginListener.onFailed(-1, errorMsg);
                    }
                }
            });
        }
    }

    private static void handleProfile(Profile profile){
        String userID = profile.getId();
        String name = profile.getName();
        // Requires a current access token, whose token string is passed along with the profile id
        // and name.
        HashMap<String, String> params = XinydThirdPartyUtils.getParams(userID, name, AccessToken.getCurrentAccessToken().getToken());
        if(mOnThirdPartyLoginListener != null) {
            mOnThirdPartyLoginListener.onSuccessed(params);
        }
    }

    private interface onGetFacebookProfileListener {
        void onSuccessed(Profile profile);
        void onFailed(String errorMsg);
    }

    /**
     * Sends an asynchronous Graph "me" request restricted to the id and name fields. An empty id
     * is reported as fb_user_id_is_null. Any exception, including a response with no JSON object,
     * which makes optString throw, is reported as unknown_error.
     */
    private static void getProfileFromAccessToken(AccessToken token, final onGetFacebookProfileListener onGetFacebookProfileListener) {
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        try {
                            String id = object.optString("id", "");
                            String name = object.optString("name", "");

                            if (!TextUtils.isEmpty(id)) {
                                // Only id and name are filled; first, middle and last names are
                                // empty and the link is null. Setting it as the current profile
                                // lets later handleProfile calls use it without another request.
                                Profile profile = new Profile(id, "",
                                        "",
                                        "", name, null);
                                Profile.setCurrentProfile(profile);
                                if(onGetFacebookProfileListener != null) {
                                    onGetFacebookProfileListener.onSuccessed(profile);
                                }
                            } else {
                                if(onGetFacebookProfileListener != null) {
                                    onGetFacebookProfileListener.onFailed(XinydUtils.getMessage("fb_user_id_is_null"));
                                }
                            }

                        } catch (Exception e) {
                            XinydUtils.logE("getProfileFromAccessToken: " + e.getMessage());
                            if(onGetFacebookProfileListener != null) {
                                onGetFacebookProfileListener.onFailed(XinydUtils.getMessage("unknown_error"));
                            }
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public static void share(boolean useAppLink, String homeURL, String title, String url, String desp,
                             String imgURL, String tag, String quote, String playerId, String type, XinydInterface.onThirdPartyShareListener onThirdPartyShareListener){
        mOnThirdPartyShareListener = onThirdPartyShareListener;

        if(!TextUtils.isEmpty(playerId)) {
            mPlayerId = playerId;
        }

        if(!TextUtils.isEmpty(type)) {
            mType = type;
        }

        // When the SDK cannot show a link share, the listener gets onFailed and no dialog opens.
        if(!ShareDialog.canShow(ShareLinkContent.class)){
            if(onThirdPartyShareListener != null){
                onThirdPartyShareListener.onFailed();
            }
            return;
        }

        try {
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // homeURL is joined directly to fb_share.php, so it must end with a slash. Each value
            // is UTF-8 URL-encoded, so a title "Hi there" becomes "Hi+there". A null title,
            // description, image, redirect url or app id makes encode throw, which ends in
            // onFailed below.
            String contentUrl = homeURL + "fb_share.php?" +
                    "use_app_link=" + (useAppLink ? 1:0) +
                    "&title=" + URLEncoder.encode(title, "utf-8") +
                    "&description=" + URLEncoder.encode(desp, "utf-8") +
                    "&image=" + URLEncoder.encode(imgURL, "utf-8") +
                    "&app_id=" + URLEncoder.encode(Constant.fbAppID, "utf-8") +
                    "&redirect_url=" + URLEncoder.encode(url, "utf-8");
            XinydUtils.logE("contentUrl: " + contentUrl);
            builder.setContentUrl(Uri.parse(contentUrl));

            // The hashtag and quote are attached only when non-empty.
            if(!TextUtils.isEmpty(tag)){
                ShareHashtag shareHashtag = new ShareHashtag.Builder().setHashtag(tag).build();
                builder.setShareHashtag(shareHashtag);
            }

            if(!TextUtils.isEmpty(quote)) {
                builder.setQuote(quote);
            }

            ShareLinkContent content = builder.build();
            mShareDialog.show(content);
        } catch (Exception e) {
            if(onThirdPartyShareListener != null) {
                onThirdPartyShareListener.onFailed();
            }
            e.printStackTrace();
        }
    }

    private static void recordShareData(final boolean isSharedSuccess) {

        // Nothing is reported unless both a player id and a type have been set by some share call.
        if (TextUtils.isEmpty(mPlayerId) || TextUtils.isEmpty(mType)) {
            return;
        }

        // Runs on a new thread, so the share callback returns before the request is made.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cmd= "record_share_data";
                HashMap<String, String> params = new HashMap<String, String>();
                // Constant.currentUser must be set. An exception here would end the thread before
                // any request is sent.
                params.put("uid", Constant.currentUser.getUserID());
                params.put("status", isSharedSuccess ? "1":"0");
                params.put("player_id", mPlayerId);
                params.put("type", mType);
                params.put("tp_code", "fb");

                // retry only when the server answers with a non-zero error code
                int count = 0;
                // Trace: error codes 1, 1, 1 give three requests, then the loop stops; 1 then 0
                // gives two requests. A missing error_code counts as -1 and is retried. An
                // exception from the request or from JSON parsing falls through to break, so it is
                // never retried.
                while (count < 3) {
                    try {
                        String result = XinydNetwork.makeRequest(Constant.platformURL, params, cmd);
                        XinydUtils.logE("record_share_data result: " + result);
                        JSONObject json = new JSONObject(result);
                        int errorCode = json.optInt("error_code", -1);
                        if (errorCode != 0) {
                            count++;
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }).start();
    }

    /**
     * Must be called from the host activity's onActivityResult for login and share results to
     * reach the registered callbacks. Before initFacebookSDK has run, results are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
