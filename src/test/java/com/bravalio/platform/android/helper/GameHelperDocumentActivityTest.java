/*
 * Robolectric tests for the help document screen opened from the game. Xinyd.openHelperActivity
 * starts GameHelperDocumentActivity for a result, and start builds that activity from the recorded
 * intent. leave then hands the helper's result code back to the game, so the listener reports
 * finished or error. shown searches the view tree for the HTML the WebView loaded. The documents
 * come from the test platform through ExtrasMids.
 */
package com.bravalio.platform.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.microend.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import host.ExtrasMids;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class GameHelperDocumentActivityTest {
    private String got;
    private final XinydInterface.onCloseHelperActivityListener listener = new XinydInterface.onCloseHelperActivityListener() {
        public void onError() {
            got = "error";
        }

        public void onFinished() {
            got = "finished";
        }
    };
    private MainActivity game;
    /**
     * Holds the request the game last started for a result. start sets it and leave reads it, so
     * start must run first.
     */
    private ShadowActivity.IntentForResult started;

    @After
    public void tearDown() {
        Host.stop();
    }

    private GameHelperDocumentActivity start() {
        started = shadowOf(game).getNextStartedActivityForResult();
        // Builds the helper from the game's own intent and runs it through setup, then idles so
        // its document load completes.
        GameHelperDocumentActivity helper = Robolectric.buildActivity(GameHelperDocumentActivity.class, started.intent).setup().get();
        Host.idle();
        return helper;
    }

    private void leave(GameHelperDocumentActivity helper) {
        // Presses back only if the helper has not already finished itself, as it does after a
        // failed load.
        if (!helper.isFinishing()) helper.onBackPressed();
        // Delivers the helper's result code to the game, which turns it into a listener call.
        shadowOf(game).receiveResult(started.intent, shadowOf(helper).getResultCode(), null);
    }

    private static String shown(View view) {
        // A depth-first search that returns the HTML of the first WebView it finds, or null if the
        // tree has none.
        if (view instanceof WebView) return shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            String found = shown(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void opensTheTargetByTitleOrIdOrTheList() throws Exception {
        game = Host.launch();
        JSONObject target = ExtrasMids.addDocument(Host.platform, "Dragons", "<p>Feed them at night.</p>");
        Xinyd.openHelperActivity("Dragons", listener);
        GameHelperDocumentActivity helper = start();
        // Opening by title makes the document with that title the target.
        assertEquals(target.getInt("id"), Constant.targetDocumentObject.getId());
        assertEquals("<p>Feed them at night.</p>", shown(helper.getWindow().getDecorView()));
        leave(helper);
        assertEquals("finished", got);

        Xinyd.openHelperActivity(ExtrasMids.documents.get(0).getInt("id"), listener);
        helper = start();
        // Opening by id shows that document's content directly.
        assertEquals(ExtrasMids.documents.get(0).getString("content"), shown(helper.getWindow().getDecorView()));

        Xinyd.openHelperActivity(listener);
        helper = start();
        // With no argument there is no target, so the list is shown and a title must be clicked to
        // open a document.
        assertEquals(null, Constant.targetDocumentObject);
        java.util.ArrayList<View> titles = new java.util.ArrayList<View>();
        helper.getWindow().getDecorView().findViewsWithText(titles, ExtrasMids.documents.get(1).getString("title"), View.FIND_VIEWS_WITH_TEXT);
        titles.get(0).performClick();
        assertEquals(ExtrasMids.documents.get(1).getString("content"), shown(helper.getWindow().getDecorView()));
    }

    @Test
    public void failingLoadGivesError() throws Exception {
        game = Host.launch();
        // Removing this mid makes the platform fail the documents request.
        Host.platform.mids.remove("get_game_helper_documents");
        Xinyd.openHelperActivity(listener);
        GameHelperDocumentActivity helper = start();
        // A failed load finishes the helper on its own, and the game then reports error.
        assertTrue(helper.isFinishing());
        leave(helper);
        assertEquals("error", got);
    }
}
