/*
 * Robolectric tests that drive the app as a user would and check what screens show, play, vibrate
 * and start. Each screen is opened the way the menu opens it: launch taps the matching row and
 * hands the resulting intent to Start.launch. Time moves only when idle advances the main looper.
 * Sounds are checked against the played list, which the media info provider fills.
 */
package net.ralrobex.stocleantooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** Main menu order: screen, start label, then the shown times of its ld, rd, ru and lu cues. */
    private static final String[][] SCREENS = {
            {"cho1", "03:15", "03:14", "02:28", "01:42", "00:56"},
            {"cho2", "03:25", "03:24", "02:33", "01:42", "00:51"},
            {"dairy1", "03:10", "03:09", "02:21", "01:34", "00:47"},
            {"dairy2", "02:50", "02:49", "02:06", "01:24", "00:42"},
            {"fruit1", "03:10", "03:09", "02:21", "01:34", "00:47"},
            {"fruit2", "02:50", "02:49", "02:06", "01:24", "00:42"},
            {"meat1", "03:10", "03:09", "02:21", "01:34", "00:47"},
            {"meat2", "03:20", "03:19", "02:30", "01:40", "00:50"},
            {"pastry1", "03:00", "02:59", "02:15", "01:30", "00:45"},
            {"pastry2", "03:10", "03:09", "02:21", "01:34", "00:47"},
            {"veg1", "03:05", "03:04", "02:18", "01:32", "00:46"},
            {"veg2", "02:40", "02:39", "02:00", "01:20", "00:40"}};

    /**
     * Application context used to resolve strings, resources, preferences and system services in
     * the assertions.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every DataSource given to a MediaPlayer, in order and with repeats; filled by the provider
     * set before each test.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void hostKnowsTheMedia() {
        // The shadow media player rejects sources it has no info for. Answering every source with
        // a 1000 ms length and no preparation delay lets any sound play, and recording the source
        // gives the tests a log of sounds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
    }

    @Test
    public void mainMenuOpensEachScreenAndStartsTheOverlay() {
        // setup runs the full start lifecycle, so onCreate has already asked for the overlay
        // service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ChatHeadService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        ListView list = (ListView) main.findViewById(R.id.list);
        assertEquals(SCREENS.length, list.getCount());
        for (int i = 0; i < SCREENS.length; i++) {
            // Each tap goes through the list's click listener and should start one activity.
            // getNextStartedActivity consumes it, so the next iteration sees only its own.
            list.performItemClick(null, i, i);
            assertEquals(app.getPackageName() + "." + SCREENS[i][0],
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void eachScreenCountsDownThroughItsCuesToGreat() {
        for (String[] screen : SCREENS) {
            Activity activity = open(screen[0]);
            TextView time = activity.findViewById(R.id.textView5);
            View picture = activity.findViewById(R.id.imageView2);
            assertEquals(screen[1], time.getText().toString());
            // Cleared after opening, so only sounds played by this countdown are counted.
            played.clear();
            activity.findViewById(R.id.imageButton4).performClick();
            Map<String, String> shown = new HashMap<>();
            // Start label in seconds, e.g. "03:15" gives 60 * 3 + 15 = 195.
            int seconds = 60 * Integer.parseInt(screen[1].substring(0, 2)) + Integer.parseInt(screen[1].substring(3));
            for (int t = 0; t <= seconds; t++) {
                // The first pass idles 0 s so the tap's immediate update runs; each later pass
                // steps one second. The cue is recorded after every step, keyed by the label, so a
                // later equal label overwrites.
                idle(t == 0 ? 0 : 1);
                shown.put(time.getText().toString(),
                        text(activity, R.id.textView6) + " / " + name(picture.getBackground()));
            }
            assertEquals(screen[0], "Great!", time.getText().toString());
            int[] texts = {R.string.ld, R.string.rd, R.string.ru, R.string.lu};
            String[] pictures = {"leftdown", "rightdown", "rightup", "leftup"};
            // Cue i must be showing when the label reads screen[2 + i]. For cho1 this means the ld
            // text and the leftdown picture at 03:14, one second after the start.
            for (int cue = 0; cue < 4; cue++) {
                assertEquals(screen[0] + " at " + screen[2 + cue], app.getString(texts[cue]) + " / " + pictures[cue],
                        shown.get(screen[2 + cue]));
            }
            // The ding must play exactly three times in the run; a DataSource matches when its
            // built URI is equal.
            assertEquals(screen[0], 3, Collections.frequency(played, sound(R.raw.ding)));
            // No time passes between these two taps, yet the label must return to the full start
            // time. A finished count therefore restarts from the top rather than from zero.
            activity.findViewById(R.id.imageButton4).performClick();
            activity.findViewById(R.id.imageButton4).performClick();
            idle(0);
            assertEquals(screen[0] + " brushes its full time again", screen[1], time.getText().toString());
            activity.findViewById(R.id.imageButton4).performClick();
        }
    }

    @Test
    public void secondTapPausesAndNextTapResumesFromTimeLeft() {
        Activity activity = open("meat2");
        ImageView start = activity.findViewById(R.id.imageButton4);
        start.performClick();
        // meat2 starts at 03:20, so five seconds later the label reads 03:15, and the button must
        // show the stop icon.
        idle(5);
        assertEquals("stop", name(start.getDrawable()));
        start.performClick();
        assertEquals("start", name(start.getDrawable()));
        // Thirty paused seconds must leave 03:15. One second after resuming it must read 03:14, so
        // the count continues from the time left instead of restarting.
        idle(30);
        assertEquals("03:15", text(activity, R.id.textView5));
        start.performClick();
        idle(1);
        assertEquals("03:14", text(activity, R.id.textView5));
    }

    @Test
    public void finishBeepsAndVibrates() {
        Activity activity = open("pastry1");
        activity.findViewById(R.id.imageButton4).performClick();
        // pastry1 runs 03:00, which is 180 s; one extra second makes sure the final tick has run.
        idle(181);
        assertEquals("Great!", text(activity, R.id.textView5));
        assertTrue(played.contains(sound(R.raw.beep)));
        // Robolectric's vibrator shadow reports the duration given to the last vibrate call.
        assertEquals(1500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void nightButtonSwapsIconAndBackgroundBothWays() {
        Activity activity = open("pastry2");
        View night = activity.findViewById(R.id.imageButton10);
        View screen = activity.findViewById(R.id.relative);
        // Each tap flips both the button icon and the screen background. The second tap must bring
        // back moon and pozadie.
        night.performClick();
        assertEquals("sun night", name(night.getBackground()) + " " + name(screen.getBackground()));
        night.performClick();
        assertEquals("moon pozadie", name(night.getBackground()) + " " + name(screen.getBackground()));
    }

    @Test
    public void adLoadsOnlyWhileAdsIsUnsetOrZero() {
        // AdView shows the text Ad only once loadAd is called, so this reads whether the screen
        // asked for an ad. With the ads preference unset, it must have asked.
        assertEquals("Ad", text(open("dairy2"), R.id.adView));
        // commit writes synchronously, so the next screen reads ads = 1 and must skip loadAd,
        // leaving the view empty.
        app.getSharedPreferences("ads_p", Context.MODE_PRIVATE).edit().putInt("ads", 1).commit();
        assertEquals("", text(open("dairy2"), R.id.adView));
    }

    @Test
    public void menuOpensAboutAndUpReturnsToMainMenu() {
        Activity activity = open("veg1");
        RoboMenu menu = new RoboMenu(activity);
        // RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can be called directly
        // and its items inspected.
        activity.onCreateOptionsMenu(menu);
        assertEquals("About", menu.findItem(R.id.action_settings).getTitle().toString());
        // clickMenuItem returns whether the activity handled the item. About must start the about
        // activity, and the home (Up) item must start MainActivity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertEquals(about.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upOrDestroyStopsEveryScreensCount() {
        for (String[] screen : SCREENS) {
            for (boolean up : new boolean[] {true, false}) {
                // launch rather than open, because the destroy branch needs the controller.
                ActivityController<? extends Activity> controller = launch(screen[0]);
                Activity activity = controller.get();
                activity.findViewById(R.id.imageButton4).performClick();
                idle(3);
                // Label three seconds in. It must stay the same for ten more seconds after Up or
                // destroy, which shows the countdown was stopped, not just hidden.
                String left = text(activity, R.id.textView5);
                if (up) {
                    shadowOf(activity).clickMenuItem(android.R.id.home);
                } else {
                    controller.destroy();
                }
                idle(10);
                assertEquals(screen[0] + (up ? " after Up" : " after destroy"), left, text(activity, R.id.textView5));
            }
        }
    }

    @Test
    public void aboutShowsTheAppAndWhatItDoes() {
        // The content frame's first child is the inflated layout root. Its first two children must
        // be the app name and the about text.
        ViewGroup content = (ViewGroup) Robolectric.buildActivity(about.class).setup().get().findViewById(android.R.id.content);
        ViewGroup shown = (ViewGroup) content.getChildAt(0);
        assertEquals(app.getString(R.string.app_name), ((TextView) shown.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.about_text), ((TextView) shown.getChildAt(1)).getText().toString());
    }

    @Test
    public void overlayShowsChoAndFollowsTheFingerUntilDestroyed() throws Exception {
        // Uses the exact intent that MainActivity sent, so the service starts as the menu starts
        // it.
        Intent intent = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedService();
        // create runs only onCreate; no start command is delivered.
        ServiceController<ChatHeadService> service = Robolectric.buildService(ChatHeadService.class, intent).create();
        ShadowWindowManagerImpl windows = Shadow.extract(service.get().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        // The overlay is taken to be the last view added to the window manager.
        ImageView head = (ImageView) views.get(views.size() - 1);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) head.getLayoutParams();
        assertEquals("cho 0 100", name(head.getDrawable()) + " " + params.x + " " + params.y);

        // Drag from (300, 400) to (340, 450): the finger moves 40 right and 50 down. The head must
        // therefore move from (0, 100) to (40, 150).
        head.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 340, 450, 0));
        params = (WindowManager.LayoutParams) head.getLayoutParams();
        assertEquals("40 150", params.x + " " + params.y);

        // Destroying the service must take the head out of the window manager.
        service.destroy();
        assertFalse(windows.getViews().contains(head));
    }

    /**
     * Opened through the main menu, so the screen receives the same intent a user tap sends.
     */
    private Activity open(String screen) {
        return launch(screen).get();
    }

    private ActivityController<? extends Activity> launch(String screen) {
        // A fresh main menu on each call, so getNextStartedActivity returns the intent from this
        // tap only.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < SCREENS.length; i++) {
            if (SCREENS[i][0].equals(screen)) {
                ((ListView) main.findViewById(R.id.list)).performItemClick(null, i, i);
            }
        }
        try {
            // Start.launch declares ClassNotFoundException. It is rethrown as AssertionError, so
            // callers need no throws clause and the test fails.
            return Start.launch(shadowOf(main).getNextStartedActivity());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock by the given seconds and runs every task that falls
        // due, which is how the countdowns tick. A value of 0 runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String name(Drawable drawable) {
        // Gives the entry name of the resource the drawable was created from, e.g. stop or
        // leftdown, so assertions compare names rather than numeric ids.
        return app.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    private DataSource sound(int raw) {
        // Builds the android.resource URI from the package and the raw resource's numeric id. The
        // tests expect the app to give MediaPlayer a source in this same form.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw);
    }
}
