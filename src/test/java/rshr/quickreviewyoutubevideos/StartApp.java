/*
 * A runner rather than a check: it builds the same setup as MainActivityTest by hand and prints
 * the outcome instead of asserting it. The -Ddata property chooses which folder the data server
 * serves.
 */
package rshr.quickreviewyoutubevideos;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import stubs.DataApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host here: shares -Dshare=... into MainActivity as the YouTube app does, presses
 * Go, runs the clock for a quick review and prints the screen. mvn test -Dtest=StartApp -Dshare="..."
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        // The property is set before the activity is built, so its first download already goes to
        // the local server.
        System.setProperty("youtube.api.base", DataApiServer.start(new File(System.getProperty("data", "stubs/data"))));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, System.getProperty("share", "Look: https://youtu.be/Xq7kP2mWd4s"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        activity.findViewById(R.id.go).performClick();
        // The 150 steps of one looper second each cover the whole sampled review of a ten-minute
        // video.
        for (int second = 0; second < 150; second++) {
            // The 10 ms of real time per step lets the AsyncTask downloads finish and post their
            // results while looper time advances.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        int[] ids = {R.id.searchURL, R.id.textViewVideoName, R.id.textNumViews, R.id.textNumComments,
                R.id.textViewVideoLikesPct, R.id.textViewDateVideoPublished, R.id.textViewChannelName,
                R.id.textViewNumChannelSubs};
        for (int id : ids) {
            // This prints the URL box and then each detail view in the order of the ids. A view
            // whose details never arrived still shows its placeholder.
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        // The toast count shows whether an error or refusal message appeared along the way.
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount() + ", the last: " + ShadowToast.getTextOfLatestToast());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("YouTubePlayer")) {
            System.out.println("Player: " + item.msg);
        }
    }
}
