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
import android.os.Looper;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.emulator.checker.EmulatorCheckService;
import com.bravalio.platform.android.microend.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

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
        Xinyd.xinydOnActivityResult(request.requestCode, Activity.RESULT_CANCELED, null);
        idle();
    }

    /**
     * Plays the camera or gallery screen the app started last: RESULT_OK with a picture drawn here
     * (the camera's as the "data" extra, the gallery's as a PNG file it points to), or a cancel.
     */
    public static void answerPictureScreen(int width, int height, boolean ok) throws IOException {
        android.app.Activity activity = com.bravalio.platform.android.Constant.activity;
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        android.content.Intent data = null;
        if (ok) {
            android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(picture);
            canvas.drawColor(android.graphics.Color.BLUE);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(android.graphics.Color.YELLOW);
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 3f, paint);
            data = new android.content.Intent();
            if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                data.putExtra("data", picture);
            } else {
                java.io.File file = new java.io.File(activity.getCacheDir(), "picked-" + System.nanoTime() + ".png");
                java.io.FileOutputStream out = new java.io.FileOutputStream(file);
                picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                data.setData(android.net.Uri.fromFile(file));
            }
        }
        shadowOf(activity).receiveResult(started.intent, ok ? android.app.Activity.RESULT_OK : android.app.Activity.RESULT_CANCELED, data);
    }

    /** Makes a screen answer the sign-in intent of tpType (so Google signs in by a screen, not the browser). */
    public static void addSignInScreen(String tpType) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "host.provider";
        info.activityInfo.name = "host.provider.SignIn";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new android.content.Intent("com.bravalio.platform.android.signin." + tpType), info);
    }

    /**
     * Plays the provider screen started last for a result (sign-in or share): answers it with
     * resultCode and, when id is not null, the account's id, name and access_token. Returns the
     * started intent.
     */
    public static android.content.Intent answerScreen(int resultCode, String id, String name, String accessToken) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(com.bravalio.platform.android.Constant.activity).getNextStartedActivityForResult();
        if (started == null || started.requestCode < 0) throw new IllegalStateException("no screen was started for a result");
        android.content.Intent data = new android.content.Intent();
        if (id != null) {
            data.putExtra("id", id).putExtra("name", name).putExtra("access_token", accessToken);
        }
        Xinyd.xinydOnActivityResult(started.requestCode, resultCode, data);
        idle();
        return started.intent;
    }

    /**
     * Plays the browser of a sign-in page the app opened: the page signs the account in and sends
     * the browser to its redirect_uri with id, name and access_token, which opens the app again.
     * Returns the intent that opened the page.
     */
    public static android.content.Intent answerBrowserSignIn(String id, String name, String accessToken) {
        android.content.Intent opened = shadowOf(com.bravalio.platform.android.Constant.activity).getNextStartedActivity();
        if (opened == null || opened.getData() == null) throw new IllegalStateException("no page was opened");
        android.net.Uri back = android.net.Uri.parse(opened.getData().getQueryParameter("redirect_uri")).buildUpon()
                .appendQueryParameter("id", id).appendQueryParameter("name", name)
                .appendQueryParameter("access_token", accessToken).build();
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW, back)
                .addCategory(android.content.Intent.CATEGORY_BROWSABLE);
        if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0) == null) {
            throw new IllegalStateException("no activity opens " + back);
        }
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(com.bravalio.platform.android.Constant.activity, "onNewIntent",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Intent.class, intent));
        idle();
        return opened;
    }
}
