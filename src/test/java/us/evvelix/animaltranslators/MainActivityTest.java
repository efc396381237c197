/*
 * Tests MainActivity as the launcher starts it, with PromoServer serving the stubs folder from
 * before each test until after it. The tests check the launch counter and rating dialog, the
 * no-network dialog, the sound and vibrate toggles, the shop button, the promoted app and the back
 * key. Ad calls are observed through the "StartAppAd" and "Appnext" log tags, store links through
 * the data of the next started activity, and dialogs through ShadowDialog. The tests read and seed
 * the preference keys "first", "runn", "rated", "package", "sound" and "vibrate".
 */
package us.evvelix.animaltranslators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import promo.PromoServer;

/** The menu, started as the launcher starts it, with the promo server stand-in up. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Used for the launcher lookup, the preference file name and the expected store URL, so it
     * must equal the app's package name.
     */
    private static final String PACKAGE = "us.evvelix.animaltranslators";
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(PACKAGE, Context.MODE_PRIVATE);
    /**
     * One test replaces this server mid-test, so stop() always stops the current one.
     */
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = PromoServer.start(Paths.get("stubs"));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private MainActivity launch() {
        // This resolves only if the manifest gives the package a launcher activity; otherwise the
        // intent is null.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Lets the promo text task, then the image task it starts, finish and report on the main thread. */
    private static void finishPromoTasks() throws InterruptedException {
        for (int task = 0; task < 2; task++) {
            CountDownLatch done = new CountDownLatch(1);
            // SERIAL_EXECUTOR runs tasks in order, so this countdown runs only after the task
            // queued ahead of it has finished. The idle then delivers that task's result on the
            // main looper, which queues the image task for the second pass. The 20 second wait
            // fails the test if a fetch hangs.
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the messages logged under the tag in log order, or an empty list if there are none;
     * GameTest uses it too.
     */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static String opened(MainActivity activity) {
        // Throws NullPointerException if the activity started nothing.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void firstLaunchShowsTheSplashAndTheMenu() {
        MainActivity activity = launch();
        assertNotNull(activity.findViewById(R.id.gogo));
        assertTrue(logged("StartAppAd").contains("showSplash"));
        assertNull(ShadowDialog.getLatestDialog());
        // With empty preferences, one launch clears "first" and leaves the counter at 2.
        assertFalse(prefs.getBoolean("first", true));
        assertEquals(2, prefs.getInt("runn", 0));
    }

    @Test
    public void launchesThatAreNotARatingTurnShowTheSplash() {
        // "runn" 4 without a rating, and 6 with "rated" set, are both expected to be ordinary
        // launches.
        prefs.edit().putBoolean("first", false).putInt("runn", 4).commit();
        launch();
        prefs.edit().putBoolean("rated", true).putInt("runn", 6).commit();
        launch();
        // Exactly two splashes were logged. The second launch turned 6 into 7, so each launch adds
        // one.
        assertEquals(2, logged("StartAppAd").stream().filter("showSplash"::equals).count());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(7, prefs.getInt("runn", 0));
    }

    private MainActivity ratingLaunch() {
        // A count of 3 after the first launch is expected to make this a rating turn, which
        // disables the splash instead of showing it.
        prefs.edit().putBoolean("first", false).putInt("runn", 3).commit();
        MainActivity activity = launch();
        assertTrue(logged("StartAppAd").contains("disableSplash"));
        assertFalse(logged("StartAppAd").contains("showSplash"));
        return activity;
    }

    @Test
    public void acceptingTheRatingOpensThisAppsStorePage() {
        // Both the accept button and the dialog's icon must open the store page.
        for (int id : new int[] {R.id.accept, R.id.iconmain}) {
            // Clearing the preferences removes "rated" left by the previous pass, so each pass
            // starts from the same state.
            prefs.edit().clear().commit();
            MainActivity activity = ratingLaunch();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(id).performClick();
            assertEquals("market://details?id=" + PACKAGE, opened(activity));
            assertTrue(prefs.getBoolean("rated", false));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void decliningTheRatingOnlyDismisses() {
        MainActivity activity = ratingLaunch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.notaccept).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Declining stores no "rated" key, so the launch that raised the counter from 3 to 4 is
        // the only change.
        assertFalse(prefs.contains("rated"));
        assertEquals(4, prefs.getInt("runn", 0));
    }

    @Test
    public void withoutANetworkOnlyTheNoInternetDialogShows() throws Exception {
        prefs.edit().putBoolean("first", false).putInt("runn", 3).commit();
        // The activity is built but not created yet, so the connectivity shadow can drop the
        // network before onCreate checks it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = controller.setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Internet", shadowOf(dialog).getTitle());
        // The dialog cannot be cancelled, so the button is the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        finishPromoTasks();
        // Even after both promo tasks are let finish, no promoted package was stored.
        assertFalse(prefs.contains("package"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effect is posted to the main looper, so the idle must run before the
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void soundAndVibrateToggleTheirPreferenceAndPicture() {
        MainActivity activity = launch();
        // Each row holds the view id, the picture shown when on, and the picture shown when off;
        // the keys follow the same order.
        int[][] toggles = {
            {R.id.sound, R.drawable.soundon, R.drawable.soundoff},
            {R.id.vibrate, R.drawable.vibrateon, R.drawable.vibrateoff}};
        String[] keys = {"sound", "vibrate"};
        for (int i = 0; i < 2; i++) {
            ImageView view = activity.findViewById(toggles[i][0]);
            assertEquals(toggles[i][1], shadowOf(view.getDrawable()).getCreatedFromResId());
            view.performClick();
            // The first click turns the preference off and swaps to the off picture, and the
            // second click restores both.
            assertFalse(prefs.getBoolean(keys[i], true));
            assertEquals(toggles[i][2], shadowOf(view.getDrawable()).getCreatedFromResId());
            view.performClick();
            assertTrue(prefs.getBoolean(keys[i], false));
            assertEquals(toggles[i][1], shadowOf(view.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void shopOpensThePublishersStorePageOrElseAnAd() {
        MainActivity activity = launch();
        activity.findViewById(R.id.shop).performClick();
        // The first click finds an activity for the market URL; the single loadAd logged comes
        // from the launch.
        assertEquals("market://search?q=pub:" + MainActivity.publisher, opened(activity));
        assertEquals(List.of("loadAd"), logged("Appnext"));
        // From here the shadow application refuses intents that no activity resolves, so the
        // market link fails. The shop then shows the loaded ad and loads the next one, which gives
        // the log order checked below.
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.shop).performClick();
        assertEquals(List.of("loadAd", "showAd", "loadAd"), logged("Appnext"));
    }

    @Test
    public void thePromotedAppFromTheServerOpensItsStorePage() throws Exception {
        MainActivity activity = launch();
        finishPromoTasks();
        // The promo text fetched by the first task named this package, and the activity stored it.
        assertEquals("com.example.promoted", prefs.getString("package", null));
        for (int id : new int[] {R.id.accept, R.id.iconmain}) {
            activity.findViewById(R.id.catdex).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ImageView icon = dialog.findViewById(R.id.iconmain);
            // The dialog icon is expected to hold a 96 px wide bitmap.
            assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
            dialog.findViewById(id).performClick();
            assertEquals("market://details?id=com.example.promoted", opened(activity));
            assertFalse(dialog.isShowing());
        }
        // With a package to promote, catdex opens the dialog and never shows an ad.
        assertFalse(logged("Appnext").contains("showAd"));
    }

    @Test
    public void anInstalledPackageIsNotPromoted() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.promoted";
        // The package manager now reports this package as installed, so the activity must not
        // store it.
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity activity = launch();
        finishPromoTasks();
        assertFalse(prefs.contains("package"));
        activity.findViewById(R.id.catdex).performClick();
        // With nothing stored, catdex falls back to showing an ad.
        assertTrue(logged("Appnext").contains("showAd"));
    }

    @Test
    public void aPromoTextWithoutAPackagePromotesNothing() throws Exception {
        // The temporary root serves a promo text with no package name in it, and no image.
        Path root = Files.createTempDirectory("promo");
        Files.createDirectories(root.resolve("files"));
        Files.writeString(root.resolve("files/pokemonspl.html"), "nothing to promote");
        server.stop(0);
        // The default server is stopped first, and this one takes its place, so stop() shuts down
        // the new one.
        server = PromoServer.start(root);
        MainActivity activity = launch();
        finishPromoTasks();
        assertFalse(prefs.contains("package"));
        activity.findViewById(R.id.catdex).performClick();
        assertTrue(logged("Appnext").contains("showAd"));
        // Nothing to promote means an ad is shown and no dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAsksStartAppBeforeLeaving() {
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(logged("StartAppAd").contains("onBackPressed"));
        assertTrue(activity.isFinishing());
    }
}
