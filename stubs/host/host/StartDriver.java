/*
 * The start driver: boots the micro-end app under Robolectric with the host, prints the URL the
 * game WebView loaded, then reads lines "bridgeMethod {json}" from standard input, calls that
 * method of the JavaScriptCallNavite the WebView holds, and prints every onAppCallback reply. The
 * screens the app starts on the way (sign-in, share, store, camera, gallery) are answered by Host.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.bravalio.platform.android.microend.MicroEndUtils;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class StartDriver {
    /** The last reply printed; each reply is a new string, so a repeated reply is still printed. */
    private String lastReply;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartDriver.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host.launch();
        ShadowWebView web = shadowOf((WebView) MicroEndUtils.gameWebView.getView());
        System.out.println("loaded " + web.getLastLoadedUrl());
        Object bridge = web.getJavascriptInterface("android");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            String params = space < 0 ? "{}" : line.substring(space + 1).trim();
            try {
                bridge.getClass().getMethod(method, String.class).invoke(bridge, params);
            } catch (NoSuchMethodException e) {
                System.out.println("no bridge method " + method);
                continue;
            }
            printReplies(web);
        }
        Host.stop();
    }

    /** Runs the main thread's tasks one at a time, printing each new reply, until two quiet seconds. */
    private void printReplies(ShadowWebView web) throws Exception {
        long quietUntil = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < quietUntil) {
            Host.answerScreens();
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(20);
            }
            String js = web.getLastEvaluatedJavascript();
            if (js != null && js != lastReply) {
                lastReply = js;
                System.out.println("onAppCallback " + reply(js));
                quietUntil = System.currentTimeMillis() + 2000;
            }
        }
    }

    /** The JSON text inside javascript:onAppCallback('...'). */
    private static String reply(String js) {
        String prefix = "javascript:onAppCallback('";
        if (!js.startsWith(prefix) || !js.endsWith("')")) return js;
        return js.substring(prefix.length(), js.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }
}
