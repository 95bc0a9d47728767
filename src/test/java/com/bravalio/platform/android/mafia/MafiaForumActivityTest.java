/*
 * Checks under Robolectric that Xinyd.openMafiaForumActivity starts MafiaForumActivity for a
 * result from the game activity. The forum must show its title and load the given URL in a
 * WebView. The result it returns must reach the listener either as a jump carrying the page's
 * params or as a plain close. openAndLeave drives one round trip, and the listener records the
 * outcome in got. An empty URL must start nothing, and Host is stopped after each test.
 */
package com.bravalio.platform.android.mafia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.microend.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MafiaForumActivityTest {
    /**
     * Last outcome the listener reported, overwritten on every call and read after each round
     * trip.
     */
    private String got;
    private final XinydInterface.onCloseMafiaForumActivityListener listener = new XinydInterface.onCloseMafiaForumActivityListener() {
        public void onClosed() {
            got = "closed";
        }

        public void onJumpTo(String params) {
            got = "jump " + params;
        }
    };

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Opens the forum and hands what it returns to the game activity. */
    private void openAndLeave(MainActivity game, boolean jump) throws Exception {
        String url = Host.platform.url + "game.html";
        Xinyd.openMafiaForumActivity("Alliance forum", url, listener);
        // The game activity starts the forum for a result, so the game's shadow holds the intent
        // and request code; it is null when nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        // setup runs create, start and resume, so the layout exists and the URL has been loaded
        // before the checks.
        MafiaForumActivity forum = Robolectric.buildActivity(MafiaForumActivity.class, started.intent).setup().get();
        View root = forum.getWindow().getDecorView();
        java.util.ArrayList<View> titles = new java.util.ArrayList<View>();
        // Exactly one view in the window must carry the title text passed to
        // openMafiaForumActivity.
        root.findViewsWithText(titles, "Alliance forum", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        ShadowWebView web = shadowOf(findWebView(root));
        assertEquals(url, web.getLastLoadedUrl());
        if (jump) {
            // The page reaches the activity through the JavaScript interface registered as
            // "android", so calling jumpTo on it does what the page would do.
            MafiaForumActivity.ForumBridge bridge = (MafiaForumActivity.ForumBridge) web.getJavascriptInterface("android");
            bridge.jumpTo("{\"page\":\"castle\"}");
        } else {
            forum.onBackPressed();
        }
        // Robolectric does not deliver results by itself, so the forum's result code and data are
        // handed to the game activity by hand; only then is the listener called.
        Intent data = shadowOf(forum).getResultIntent();
        shadowOf(game).receiveResult(started.intent, shadowOf(forum).getResultCode(), data);
    }

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when a
     * leaf is not a WebView and no child holds one.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (!(view instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            WebView found = findWebView(group.getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void showsTheForumAndTellsJumpFromClose() throws Exception {
        MainActivity game = Host.launch();
        openAndLeave(game, true);
        assertEquals("jump {\"page\":\"castle\"}", got);
        // The same game activity can open the forum again, and leaving with back now reports a
        // close.
        openAndLeave(game, false);
        assertEquals("closed", got);
    }

    @Test
    public void emptyUrlOpensNothing() throws Exception {
        MainActivity game = Host.launch();
        Xinyd.openMafiaForumActivity("Alliance forum", "", listener);
        // With an empty URL the forum is never started, so no start for a result is queued.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
