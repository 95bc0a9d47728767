/*
 * Checks that launching the app loads the platform's game.html into the game WebView, and that the
 * get_game_package_info request reports a CPU type derived from the JVM's os.arch.
 */
package com.bravalio.platform.android.microend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        Host.stop();
    }

    @Test
    public void startsAndLoadsTheMicroEndPage() throws Exception {
        Host.launch();
        WebView web = (WebView) MicroEndUtils.gameWebView.getView();
        assertEquals(Host.platform.url + "game.html", shadowOf(web).getLastLoadedUrl());
        String arch = System.getProperty("os.arch");
        // For example, x86 or amd64 gives X86, while aarch64 contains neither and gives ARM.
        String cpu = arch.contains("86") || arch.contains("amd64") ? "X86" : "ARM";
        assertEquals(cpu, Host.platform.last("get_game_package_info").get("cpu_type"));
    }
}
