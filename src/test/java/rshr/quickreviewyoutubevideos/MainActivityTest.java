package rshr.quickreviewyoutubevideos;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.DataApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The player's default length of ten minutes makes this video long enough to be sampled in
     * clips.
     */
    private static final String LONG_VIDEO = "Xq7kP2mWd4s";

    @BeforeClass
    public static void serveData() throws Exception {
        // This runs once, before any activity is built, and every download reads the property. The
        // server is never stopped here, so it serves all the tests in the class.
        System.setProperty("youtube.api.base", DataApiServer.start(new File("stubs/data")));
    }

    @Test
    public void startsAndTakesASharedLink() {
        MainActivity plain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no share intent, the URL box starts empty.
        assertEquals("", text(plain, R.id.searchURL));
        assertEquals(View.VISIBLE, plain.getFragmentManager().findFragmentById(R.id.youtubeplayerfragment).getView().getVisibility());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look: https://youtu.be/ID");
        // Only the link is kept from shared text; the words in front of it are dropped.
        assertEquals("https://youtu.be/ID", text(Robolectric.buildActivity(MainActivity.class, share).setup().get(), R.id.searchURL));
    }

    @Test
    public void goLoadsTheVideoAndShowsItsDetails() {
        // The si parameter of a share link must not become part of the video id.
        MainActivity activity = go("https://youtu.be/" + LONG_VIDEO + "?si=Share1");
        // Counts are shown grouped by thousands, so 45678 appears as 45,678.
        runUntil(() -> text(activity, R.id.textViewNumChannelSubs).equals("Channel Subs: 45,678"));
        assertEquals("loadVideo " + LONG_VIDEO, playerLog().get(0));
        assertEquals(Arrays.asList("Ten Minutes of Trains", "Views: 1,234,567", "Comments: 4,321",
                "Likes %: 90% of 1,000 votes", "Publish Date: 2017-03-04", "Channel: Rail Notes"), Arrays.asList(
                text(activity, R.id.textViewVideoName), text(activity, R.id.textNumViews), text(activity, R.id.textNumComments),
                text(activity, R.id.textViewVideoLikesPct), text(activity, R.id.textViewDateVideoPublished),
                text(activity, R.id.textViewChannelName)));

        // In a watch link the v parameter may sit among others, here between feature and t.
        MainActivity watch = go("https://www.youtube.com/watch?feature=share&v=Bv3nT8yLc0e&t=42s");
        runUntil(() -> text(watch, R.id.textViewNumChannelSubs).equals("Channel Subs: 3,210"));
        assertTrue(playerLog().contains("loadVideo Bv3nT8yLc0e"));
    }

    @Test
    public void detailsThatCannotBeHadBringThePlaceholdersBack() {
        // The data has no entry for this id, so the server answers 404 and the download throws.
        MainActivity activity = go("https://youtu.be/NotInData00");
        runUntil(() -> ShadowToast.showedToast("Could not retrieve video details"));
        assertEquals("[Video Name]", text(activity, R.id.textViewVideoName));
    }

    @Test
    public void wrongInputIsRefused() {
        // Empty text, text with no link, and a YouTube link that carries no video id are all
        // refused.
        for (String input : new String[] {"", "no link here", "https://www.youtube.com/playlist?list=PL123"}) {
            // Clearing the log for each input lets the check below see only that round's player
            // calls.
            ShadowLog.clear();
            go(input);
            assertEquals(input, "Invalid Video URL", ShadowToast.getTextOfLatestToast());
            // Release is the only player call, so nothing is ever loaded for a refused input.
            assertEquals(input, Collections.singletonList("release"), playerLog());
        }
    }

    @Test
    public void aLongVideoIsSampledAndAShortOnePlaysThrough() {
        go("https://youtu.be/" + LONG_VIDEO);
        // Looper time of 150 seconds is enough for the whole sampled review of the ten-minute
        // video.
        runFor(150);
        List<String> log = playerLog();
        // With 600000 ms, each clip is loaded anew and plays 9.5 s: 40500 to 50000, then 90500 to
        // 100000, and so on. Clips start fifty seconds apart, eleven in all.
        assertEquals(Arrays.asList("loadVideo " + LONG_VIDEO, "seekToMillis 40500", "play", "pause at 50000",
                "loadVideo " + LONG_VIDEO, "seekToMillis 90500"), log.subList(0, 6));
        // The last clip runs from 540500 to 550000; after it the video is loaded once more and the
        // player is released.
        assertEquals(Arrays.asList("pause at 550000", "loadVideo " + LONG_VIDEO, "release"), log.subList(log.size() - 3, log.size()));

        ShadowLog.clear();
        // A three-minute length is short enough to be played whole: no seek and no pause appear in
        // the log.
        System.setProperty("youtube.durationMillis", "180000");
        try {
            go("https://youtu.be/Bv3nT8yLc0e");
            runFor(30);
        } finally {
            // The property is cleared in finally so that later tests get the ten-minute default
            // again.
            System.clearProperty("youtube.durationMillis");
        }
        assertEquals(Arrays.asList("loadVideo Bv3nT8yLc0e", "play"), playerLog());
    }

    /** A clip timer left pending after Go or destroy would call its released player, which throws. */
    @Test
    public void aPendingClipEndsWithItsPlayer() {
        // The controller is kept so that the activity can be destroyed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ((TextView) controller.get().findViewById(R.id.searchURL)).setText("https://youtu.be/" + LONG_VIDEO);
        controller.get().findViewById(R.id.go).performClick();
        runFor(5);
        // This second Go comes while the first clip's timer is still pending.
        controller.get().findViewById(R.id.go).performClick();
        runFor(5);
        controller.destroy();
        // Running the clock on after destroy lets any leftover timer fire. The test passes only if
        // no timer reaches a released player, which would throw.
        runFor(30);
    }

    @Test
    public void youTubeButtonStartsTheYouTubeApp() {
        // With `checkActivities` on, `startActivity` fails for an intent that nothing resolves, so
        // the first click finds no YouTube app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.youtube).performClick();
        assertEquals("Could not find the YouTube app", ShadowToast.getTextOfLatestToast());

        Intent main = new Intent(Intent.ACTION_MAIN).setPackage("com.google.android.youtube");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = main.getPackage();
        info.activityInfo.name = "Home";
        // Registering a MAIN activity for the YouTube package lets the second click resolve and
        // start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, info);
        activity.findViewById(R.id.youtube).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals(main.getPackage(), started.getPackage());
    }

    private static MainActivity go(String url) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.searchURL)).setText(url);
        activity.findViewById(R.id.go).performClick();
        // This runs the main-thread work the click posted, such as the player's load callbacks,
        // before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> playerLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void runFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The details arrive from background threads, so real time passes too. */
    private static void runUntil(BooleanSupplier condition) {
        // After ten seconds of real time the loop gives up, and the final assert reports the
        // failure.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Each pass runs whatever the background tasks have posted in the meantime, such as
            // `onPostExecute`.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
