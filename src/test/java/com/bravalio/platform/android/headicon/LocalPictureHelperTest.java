/*
 * Robolectric tests for picking and clipping pictures through the SDK. Each test starts a camera,
 * gallery or album pick with a Catcher, and Host.answerPictureScreen replies to the picture
 * screen. The test then checks the path or outcome that the Catcher recorded in got. Clipped head
 * icons must be PNG files in the app's files directory at exactly the requested size.
 */
package com.bravalio.platform.android.headicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.microend.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalPictureHelperTest {
    /**
     * The last result a Catcher wrote: a file path, "failed " plus the message, or "canceled". It
     * is null until a callback runs.
     */
    private String got;

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Catches what the helper hands back, for head icons and chat images alike. */
    private class Catcher implements XinydInterface.onGetHeadIconListener, XinydInterface.onSelectChatImageListener {
        public void onSuccessed(String path) {
            got = path;
        }

        public void onFailed(String errorMsg) {
            got = "failed " + errorMsg;
        }

        public void onCanceled() {
            got = "canceled";
        }
    }

    private void assertHeadIcon(MainActivity activity, int width, int height) {
        File file = new File(got);
        // Head icons are saved directly in getFilesDir, not in a subfolder.
        assertEquals(activity.getFilesDir(), file.getParentFile());
        assertTrue(got.endsWith(".png"));
        Bitmap icon = BitmapFactory.decodeFile(got);
        // The saved bitmap must match the requested size, whatever the size of the source picture.
        assertEquals(width, icon.getWidth());
        assertEquals(height, icon.getHeight());
    }

    @Test
    public void photoIsClippedScaledAndSaved() throws Exception {
        MainActivity activity = Host.launch();
        Xinyd.takePhotoToClip(new int[]{64, 64}, new Catcher());
        // A 300 by 200 picture comes out clipped and scaled to the requested 64 by 64.
        Host.answerPictureScreen(300, 200, true);
        assertHeadIcon(activity, 64, 64);
    }

    @Test
    public void galleryPictureIsClippedAndAlbumPictureHandedOn() throws Exception {
        MainActivity activity = Host.launch();
        Xinyd.pickupGalleryToClip(new int[]{40, 80}, new Catcher());
        Host.answerPictureScreen(120, 90, true);
        // The size array is width then height, so {40, 80} gives an icon 40 wide and 80 high.
        assertHeadIcon(activity, 40, 80);

        Xinyd.getImageFromAlbum(new Catcher());
        Host.answerPictureScreen(50, 50, true);
        // Album picks are not clipped; the picture lands as a file under the cache directory and
        // its path is handed on.
        assertTrue(got, got.startsWith(activity.getCacheDir().getPath()) && new File(got).isFile());
    }

    @Test
    public void cancelledCameraIsToldAndForeignCodesIgnored() throws Exception {
        Host.launch();
        Xinyd.takePhotoToClip(new int[]{64, 64}, new Catcher());
        // A result with a request code the helper does not handle must change nothing, so got
        // stays null.
        LocalPictureHelper.onActivityResult(1008, 0, null);
        assertEquals(null, got);
        // Passing false answers the screen without a picture, which the helper reports as a
        // cancel.
        Host.answerPictureScreen(10, 10, false);
        assertEquals("canceled", got);
    }
}
