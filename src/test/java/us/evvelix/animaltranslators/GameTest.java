/*
 * Drives the game screens under Robolectric. One test walks from the menu through settings into
 * FinalActivity and checks that the stored size and speed reach the pointer view. The other tests
 * start FinalActivity directly and check touch handling, the sound and vibration preferences,
 * redraws while paused, and the back key. Helpers read FinalView's private fields by reflection
 * and keep the shadow of the MediaPlayer the game creates, so tests can check its state.
 */
package us.evvelix.animaltranslators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import promo.PromoServer;

/** Menu to settings to the game, and the game's pointer. The emulated screen is 320 x 470 px. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file, named after the package, that SettingsActivity writes, so the test
     * can check what the sliders stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    /**
     * Filled by the create listener set in startGame; it holds the shadow of the last MediaPlayer
     * created and stays null until the game creates one.
     */
    private ShadowMediaPlayer player;

    private ActivityController<FinalActivity> startGame(Intent intent) {
        // Gives every data source the game sets a default media info, so the shadow player can be
        // prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = shadow);
        // setup() runs the activity through create, start and resume; the intent is null when a
        // test starts the game directly.
        return Robolectric.buildActivity(FinalActivity.class, intent).setup();
    }

    private static FinalActivity.FinalView pointer(ActivityController<FinalActivity> game) {
        ViewGroup content = game.get().findViewById(android.R.id.content);
        // The cast assumes the game's content view is a FinalView; any other first child throws
        // ClassCastException.
        return (FinalActivity.FinalView) content.getChildAt(0);
    }

    private static int field(FinalActivity.FinalView view, String name) throws Exception {
        Field field = FinalActivity.FinalView.class.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(view);
        // A Bitmap field reduces to its width and anything else is unboxed as an Integer, so a
        // field of another type throws ClassCastException.
        return value instanceof Bitmap ? ((Bitmap) value).getWidth() : (Integer) value;
    }

    private static void touch(FinalActivity.FinalView view, float x, float y) {
        // Sends only an ACTION_DOWN with down and event times 0 and no meta state; no ACTION_UP
        // follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void theChosenSizeAndSpeedReachTheGame() throws Exception {
        // The menu fetches promo data when it is created, so the server runs from before the menu
        // is built until its intent has been captured.
        HttpServer promo = PromoServer.start(Paths.get("stubs"));
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.gogo).performClick();
        Intent toSettings = shadowOf(menu).getNextStartedActivity();
        promo.stop(0);
        assertEquals(SettingsActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, toSettings).setup().get();
        SeekBar size = settings.findViewById(R.id.size);
        SeekBar speed = settings.findViewById(R.id.speed);
        // Nothing is stored yet, so bind shows its default of 2 for both sliders.
        assertEquals(2, size.getProgress());
        assertEquals(2, speed.getProgress());
        size.setProgress(5);
        speed.setProgress(4);
        // setProgress fires onProgressChanged, which commits each value at once, so the
        // preferences already hold 5 and 4.
        assertEquals(5, prefs.getInt("size", 0));
        assertEquals(4, prefs.getInt("speed", 0));
        settings.findViewById(R.id.start).performClick();
        Intent toGame = shadowOf(settings).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), toGame.getComponent().getClassName());

        FinalActivity.FinalView view = pointer(startGame(toGame));
        assertTrue(MainActivityTest.logged("StartAppAd").contains("showSplash"));
        // With size 5 the pointer bitmap is expected to be half the 320 px screen wide.
        assertEquals(320 / 2, field(view, "ghostsBitmaps"));
        // From the corner the pointer steps 4 * 2 + 4 = 12 px at a time toward random targets.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // Each draw is expected to move the pointer one step, so 30 frames give it time to leave
        // the corner.
        for (int frame = 0; frame < 30; frame++) {
            view.draw(canvas);
        }
        int x = field(view, "currentX");
        int y = field(view, "currentY");
        // A sum above 0 shows the pointer left (0, 0). Remainders of 0 show it moved only in whole
        // 12 px steps, so a position such as 84 passes and 90 fails.
        assertTrue(x + y > 0);
        assertEquals(0, x % 12);
        assertEquals(0, y % 12);
    }

    @Test
    public void aTouchOnThePointerMovesItWithSoundAndVibration() throws Exception {
        FinalActivity.FinalView view = pointer(startGame(null));
        // (300, 400) is far from the pointer's starting corner, so the touch must neither vibrate
        // nor move it; a sum of 0 means both coordinates are still 0.
        touch(view, 300, 400);
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(0, field(view, "currentX") + field(view, "currentY"));

        // (60, 60) is expected to land on the pointer at its start, which moves it, starts the
        // sound and vibrates for 300 ms.
        touch(view, 60, 60);
        assertNotEquals(0, field(view, "currentX") + field(view, "currentY"));
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals(300, shadowOf(vibrator()).getMilliseconds());
    }

    @Test
    public void soundAndVibrationFollowTheirPreferences() {
        // Both switches are stored as off before the game is created.
        prefs.edit().putBoolean("sound", false).putBoolean("vibrate", false).commit();
        touch(pointer(startGame(null)), 10, 10);
        assertFalse(shadowOf(vibrator()).isVibrating());
        // PREPARED means the player was set up but never started; a non-null player shows the game
        // still created one.
        assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
    }

    @Test
    public void thePointerIsRedrawnOnlyWhileTheGameIsResumed() throws Exception {
        ActivityController<FinalActivity> controller = startGame(null);
        FinalActivity.FinalView view = pointer(controller);
        // Sleeping in real time and idling the main looper lets delayed or cross-thread redraw
        // requests run. The loop stops at the first invalidation or after about 5 seconds.
        for (int tick = 0; tick < 500 && !shadowOf(view).wasInvalidated(); tick++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(view).wasInvalidated());
        controller.pause();
        // The 50 ms wait and idle drain any request already queued before the pause, so the flag
        // is cleared only after that.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(view).clearWasInvalidated();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // Another 100 ms with no invalidation shows that redraws stop while the game is paused.
        assertFalse(shadowOf(view).wasInvalidated());
    }

    @Test
    public void backAsksStartAppBeforeLeavingTheGame() {
        FinalActivity activity = startGame(null).get();
        activity.onBackPressed();
        // Back must log the ad request and still finish the activity.
        assertTrue(MainActivityTest.logged("StartAppAd").contains("onBackPressed"));
        assertTrue(activity.isFinishing());
    }
}
