/*
 * Robolectric tests for the SDK's permission check and permission request calls, driven through a
 * launched MainActivity. Each test hands Xinyd a Catcher, which writes the lists it receives into
 * the shared got array. The test then compares got with the expected granted, denied and
 * denied-for-good lists. Host.launch must run before the Xinyd calls, and tearDown stops the host
 * after every test.
 */
package com.bravalio.platform.android.config;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.microend.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class XinydPermissionTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * All Catchers in a test share this array: slot 0 holds granted, slot 1 denied and slot 2
     * denied for good. A slot that no callback fills stays null, and the request tests assert
     * that.
     */
    private final String[][] got = new String[3][];

    @After
    public void tearDown() {
        Host.stop();
    }

    /** Catches what check and request hand back: granted, denied, denied for good. */
    private class Catcher implements XinydInterface.onCheckPermissionListener, XinydInterface.onRequestPermissionListener {
        public void onChecked(String[] granted, String[] denied, String[] deniedForever) {
            got[0] = granted;
            // Check results go through onDenied, so checks and requests fill slots 1 and 2 the
            // same way.
            onDenied(denied, deniedForever);
        }

        public void onGranted() {
            // onGranted receives no list, so a full grant is marked with a one-element
            // placeholder.
            got[0] = new String[]{"all"};
        }

        public void onDenied(String[] denied, String[] deniedForever) {
            got[1] = denied;
            got[2] = deniedForever;
        }
    }

    @Test
    public void checkTellsGrantedFromDenied() throws Exception {
        Host.launch();
        // Only CAMERA is granted, so the expected split is {CAMERA} granted, {STORAGE} denied and
        // nothing denied for good.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        Xinyd.checkPermissions(new String[]{CAMERA, STORAGE}, new Catcher());
        assertArrayEquals(new String[][]{{CAMERA}, {STORAGE}, {}}, got);
    }

    @Test
    public void deniedOnceThenDeniedForGoodOnceNoRationale() throws Exception {
        MainActivity activity = Host.launch();
        // The shadow records this request, so the test can read its code and permissions and
        // answer it below.
        Xinyd.reqeustPermissions(new String[]{CAMERA, STORAGE}, new Catcher());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, STORAGE}, request.requestedPermissions);
        // The rationale is still shown for STORAGE, so its denial counts as a plain denial, not a
        // permanent one.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Slot 0 stays null because the request path called only onDenied, which never writes slot
        // 0.
        assertArrayEquals(new String[][]{null, {STORAGE}, {}}, got);

        // requested before and no rationale any more: the player said never ask again
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        Xinyd.checkPermissions(new String[]{STORAGE}, new Catcher());
        // With the rationale off, STORAGE moves to slot 2 and the other two lists are empty.
        assertArrayEquals(new String[][]{{}, {}, {STORAGE}}, got);
    }

    @Test
    public void cancelledRequestIsDeniedNotGranted() throws Exception {
        MainActivity activity = Host.launch();
        Xinyd.reqeustPermissions(new String[]{CAMERA, STORAGE}, new Catcher());
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Empty permission and result arrays model a dismissed dialog, and every requested
        // permission must then be reported denied.
        activity.onRequestPermissionsResult(requestCode, new String[0], new int[0]);
        assertArrayEquals(new String[][]{null, {CAMERA, STORAGE}, {}}, got);
    }
}
