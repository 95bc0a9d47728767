/*
 * The host: what Android itself does for the app, done under Robolectric for the tests and the
 * start driver. It starts the platform server stand-in, points the SDK's URL tables for the app's
 * platform id at it, registers the service binders that bindService reaches, and launches the app.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.microend.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Host {
    public static PlatformServer platform;

    /** Starts the platform stand-in and points the SDK at it, before the app starts. */
    public static PlatformServer start() throws IOException {
        platform = new PlatformServer();
        XinydConfig.platformURLs.put(Xinyd.Platform.TEST, platform.url);
        XinydConfig.backupPlatformURLs.put(Xinyd.Platform.TEST, platform.url);
        XinydConfig.payPlatformURLs.put(Xinyd.Platform.TEST, platform.url);
        Application app = RuntimeEnvironment.getApplication();
        // onBind gets null here, whereas Android passes it the Intent given to bindService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EmulatorCheckService.class),
                Robolectric.setupService(EmulatorCheckService.class).onBind(null));
        registerBilling();
        return platform;
    }

    /** start(), then the launcher activity created, started and resumed, and its first work run. */
    public static MainActivity launch() throws IOException {
        start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs what is due on the main thread, waiting up to two seconds for worker threads to post. */
    public static void idle() {
        long end = System.currentTimeMillis() + 2000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end && !workersDone());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean workersDone() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-")) {
                return false;
            }
        }
        return shadowOf(Looper.getMainLooper()).isIdle();
    }

    public static void stop() {
        if (platform != null) platform.stop();
        platform = null;
    }

    /** The Play Store's billing stand-in, new for each start. */
    public static PlayStore store;

    /** Registers the billing stand-in's binder for the Play Store's bind intent. */
    public static void registerBilling() {
        store = new PlayStore();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        bind.setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
    }

    /** The purchase screen last started from this activity (the store's screen intent), or null. */
    public static Intent purchaseScreen(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null) return null;
        Intent screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (screen != null && !PlayStore.PURCHASE_SCREEN.equals(screen.getAction())) {
            screen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return screen;
    }

    /** Answers the started purchase screen as the store does without payment: cancelled. */
    public static void answerStoreUnpaid(Activity activity) {
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        if (request == null) return;
        // The result goes straight to Xinyd.xinydOnActivityResult and never through the activity's
        // onActivityResult, which is where Android delivers it.
        Xinyd.xinydOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        idle();
    }

    /**
     * Plays the camera or gallery screen the app started last: RESULT_OK with a picture drawn here
     * (the camera's as the "data" extra, the gallery's as a PNG file it points to), or a cancel.
     */
    public static void answerPictureScreen(int width, int height, boolean ok) throws IOException {
        Activity activity = Constant.activity;
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent data = null;
        if (ok) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(picture);
            canvas.drawColor(Color.BLUE);
            Paint paint = new Paint();
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
            data = new Intent();
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                // The full picture always goes in the "data" extra, and any EXTRA_OUTPUT the app
                // set is ignored; a real camera writes to that Uri when given one and otherwise
                // returns only a small thumbnail.
                data.putExtra("data", picture);
            } else {
                File file = new File(activity.getCacheDir(), "picked-" + System.nanoTime() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                data.setData(Uri.fromFile(file));
            }
        }
        shadowOf(activity).receiveResult(started.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** Makes a screen answer the sign-in intent of tpType (so Google signs in by a screen, not the browser). */
    public static void addSignInScreen(String tpType) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "host.provider";
        info.activityInfo.name = "host.provider.SignIn";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.bravalio.platform.android.signin." + tpType), info);
    }

    /**
     * Plays the provider screen started last for a result (sign-in or share): answers it with
     * resultCode and, when id is not null, the account's id, name and access_token. Returns the
     * started intent.
     */
    public static Intent answerScreen(int resultCode, String id, String name, String accessToken) {
        ShadowActivity.IntentForResult started = shadowOf(Constant.activity).getNextStartedActivityForResult();
        if (started == null || started.requestCode < 0) throw new IllegalStateException("no screen was started for a result");
        Intent data = new Intent();
        if (id != null) {
            data.putExtra("id", id).putExtra("name", name).putExtra("access_token", accessToken);
        }
        // As in answerStoreUnpaid, the result skips the activity's onActivityResult.
        Xinyd.xinydOnActivityResult(started.requestCode, resultCode, data);
        idle();
        return started.intent;
    }

    /**
     * Plays the browser of a sign-in page the app opened: the page signs the account in and sends
     * the browser to its redirect_uri with id, name and access_token, which opens the app again.
     * Returns the intent that opened the page.
     */
    public static Intent answerBrowserSignIn(String id, String name, String accessToken) {
        Intent opened = shadowOf(Constant.activity).getNextStartedActivity();
        if (opened == null || opened.getData() == null) throw new IllegalStateException("no page was opened");
        Uri back = Uri.parse(opened.getData().getQueryParameter("redirect_uri")).buildUpon()
                .appendQueryParameter("id", id).appendQueryParameter("name", name)
                .appendQueryParameter("access_token", accessToken).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, back)
                .addCategory(Intent.CATEGORY_BROWSABLE);
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalStateException("no activity opens " + back);
        }
        // onNewIntent is called on Constant.activity whichever activity resolved the link; Android
        // would start the resolved activity, and call onNewIntent only when a launch mode or flag
        // reuses the running instance.
        ReflectionHelpers.callInstanceMethod(Constant.activity, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        idle();
        return opened;
    }

    private static ShadowActivity.IntentSenderRequest answeredStoreRequest;

    /**
     * The start driver's screens: each screen the app started is answered as its provider would.
     * A sign-in signs in an account the host makes, a share is shared, the store answers unpaid,
     * the camera and gallery give a picture, and a browser sign-in page returns to the app.
     */
    public static void answerScreens() throws IOException {
        Activity activity = Constant.activity;
        ShadowActivity.IntentSenderRequest storeRequest = shadowOf(activity).getLastIntentSenderRequest();
        if (storeRequest != null && storeRequest != answeredStoreRequest) {
            answeredStoreRequest = storeRequest;
            answerStoreUnpaid(activity);
        }
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).peekNextStartedActivityForResult()) != null) {
            String action = String.valueOf(started.intent.getAction());
            if (action.startsWith("com.bravalio.platform.android.signin.")) {
                answerScreen(Activity.RESULT_OK, platform.newId("account"), "Player", platform.newId("token"));
            } else if (action.startsWith("com.bravalio.platform.android.share.")) {
                answerScreen(Activity.RESULT_OK, null, null, null);
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_PICK.equals(action)) {
                answerPictureScreen(640, 480, true);
            } else {
                shadowOf(activity).getNextStartedActivityForResult();
            }
        }
        Intent opened;
        while ((opened = shadowOf(activity).peekNextStartedActivity()) != null) {
            if (opened.getData() != null && opened.getData().isHierarchical() && opened.getData().getQueryParameter("redirect_uri") != null) {
                answerBrowserSignIn(platform.newId("account"), "Player", platform.newId("token"));
            } else {
                shadowOf(activity).getNextStartedActivity();
            }
        }
    }
}
