/*
 * Drives Xinyd's ping report and game log upload against the platform server that Host.launch
 * starts, then checks both what the listener received and what the server recorded. Each test
 * passes a listener that stores its result in got[0] and counts down the done latch. The test
 * thread waits up to 20 seconds on that latch before asserting, so a callback made on another
 * thread is seen. tearDown stops the server after each test, so each test launches its own.
 */
package com.bravalio.platform.android.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.ExtrasMids;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class PingUtilsTest {
    /**
     * Port 1 on the loopback address, where nothing is expected to listen, so a request to it
     * fails; used both as an address to ping and as a backup platform URL whose report cannot be
     * delivered.
     */
    private static final String UNREACHABLE = "http://127.0.0.1:1/";
    /**
     * JUnit builds a new instance for each test method, so every test gets its own latch and waits
     * for exactly one callback.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * One-slot holder that the listener callbacks write and the test reads after the latch opens;
     * an array so the anonymous classes can assign to it.
     */
    private final Object[] got = new Object[1];

    @After
    public void tearDown() {
        Host.stop();
    }

    private void ping(String[] urls) throws Exception {
        // The true argument appears in the recorded report as is_active_clicked "1", as the first
        // test checks.
        Xinyd.pingAddressAndReportMessage("game 1, player 7", urls, true, new XinydInterface.onReportPingResultListener() {
            public void onComplete(JSONArray results) {
                got[0] = results;
                done.countDown();
            }
        });
        // Fails the test if the listener is not called within 20 seconds, instead of letting it
        // hang.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void pingsEachAddressAndReportsToTheBackupPlatform() throws Exception {
        Host.launch();
        ping(new String[]{Host.platform.url + "game.html", UNREACHABLE});
        JSONArray results = (JSONArray) got[0];
        // Each entry of the result array is a JSON string, not an object, one per address in the
        // order given, so it is parsed again here.
        JSONObject page = new JSONObject(results.getString(0));
        JSONObject unreachable = new JSONObject(results.getString(1));
        assertEquals(200, page.getInt("status"));
        assertEquals(Host.platform.url + "game.html", page.getString("url"));
        assertEquals(UNREACHABLE, unreachable.getString("url"));
        // An address that cannot be reached still gets an entry, with status -1 in place of an
        // HTTP code.
        assertEquals(-1, unreachable.getInt("status"));
        Map<String, String> report = Host.platform.last("report_ping_result");
        assertEquals("game 1, player 7", report.get("message"));
        assertEquals("1", report.get("is_active_clicked"));
        // The server received the same array the listener got, as text.
        assertEquals(results.toString(), report.get("ping_results"));
    }

    @Test
    public void failedReportGivesNull() throws Exception {
        Host.launch();
        // Pointing the backup platform at the closed port makes the report request fail, and the
        // listener is then called with null.
        Constant.backupPlatformURL = UNREACHABLE;
        ping(new String[]{Host.platform.url + "game.html"});
        assertNull(got[0]);
    }

    @Test
    public void logFileTextIsUploadedWithThePlayer() throws Exception {
        Host.launch();
        // The log file is written in the app's files directory, and uploadGameLogFile is given its
        // full path.
        File log = new File(Constant.activity.getFilesDir(), "game.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("12:00 battle started\n".getBytes("UTF-8"));
        out.close();
        XinydInterface.onUploadGameLogFileListener listener = new XinydInterface.onUploadGameLogFileListener() {
            public void onSuccessed() {
                got[0] = "ok";
                done.countDown();
            }

            public void onFailed(String errorMsg) {
                got[0] = "failed";
                done.countDown();
            }
        };
        Xinyd.uploadGameLogFile("player-7", log.getPath(), listener);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("ok", got[0]);
        // The upload_game_log handler stores log_content under player_id in ExtrasMids.logs, so
        // this shows that the file's text was sent unchanged for the given player.
        assertEquals("12:00 battle started\n", ExtrasMids.logs.get("player-7"));
    }
}
