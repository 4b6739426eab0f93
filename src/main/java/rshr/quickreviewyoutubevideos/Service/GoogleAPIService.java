/*
 * Fetches the details of one video or channel per call. Each getter makes a fresh details object.
 * `fetch` then downloads one response per part on an AsyncTask thread, joins the responses, and
 * populates the object on that thread. `onPostExecute` then hands either the exception or the
 * filled object to the callback on the main thread. The class of the details object alone decides
 * which success method fires.
 */
package rshr.quickreviewyoutubevideos.Service;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import rshr.quickreviewyoutubevideos.Details.Channel;
import rshr.quickreviewyoutubevideos.Details.JSONPopulator;
import rshr.quickreviewyoutubevideos.Details.VideoR;
import rshr.quickreviewyoutubevideos.MainActivity;

/**
 * Asks the YouTube Data API v3 for video and channel details off the main thread and hands the
 * result, or the exception raised instead, to the callback on the main thread. The system property
 * youtube.api.base replaces the API's base address.
 */
public class GoogleAPIService {
    private final GoogleAPIServiceCallback callback;

    public GoogleAPIService(GoogleAPIServiceCallback callback) {
        this.callback = callback;
    }

    public void getVideoDetails(String videoId) {
        // A video takes two requests, one for each part, while a channel takes one.
        fetch(new VideoR(), "videos", videoId, "statistics", "snippet");
    }

    public void getChannelDetails(String channelId) {
        fetch(new Channel(), "channels", channelId, "statistics");
    }

    /**
     * Each call has its own task and details object, so calls running side by side share no state.
     * The object is written on the background thread and read again only in `onPostExecute`, after
     * `doInBackground` has returned.
     */
    private void fetch(final JSONPopulator details, final String resource, final String id, final String... parts) {
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... none) {
                try {
                    // VideoR.populate expects the responses joined by the separator, statistics first
                    String data = "";
                    // For the parts statistics and snippet, data becomes statisticsJSON +
                    // separator + snippetJSON. The separator only ever goes between two responses,
                    // never in front of the first.
                    for (String part : parts) {
                        data += (data.isEmpty() ? "" : "{{{SEPARATOR}}}") + download(resource, part, id);
                    }
                    // A failure in any download or in `populate` skips the rest and lands in the
                    // catch below, so the callback never sees a half-filled object as a success.
                    details.populate(data);
                    return null;
                } catch (Exception e) {
                    // The exception is returned, not thrown, so that `onPostExecute` on the main
                    // thread can pass it to `serviceFailure`.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e != null) {
                    callback.serviceFailure(e);
                } else if (details instanceof VideoR) {
                    callback.videoServiceSuccess((VideoR) details);
                } else {
                    callback.channelServiceSuccess((Channel) details);
                }
            }
        }.execute();
    }

    private static String download(String resource, String part, String id) throws Exception {
        // With the default base, a video gives …/youtube/v3/videos?part=statistics&id=ID&key=….
        // Only the id is URL-encoded; the resource and part come from the fixed strings above. The
        // base property is read on every download, so it can be set at any time before a request.
        URL url = new URL(System.getProperty("youtube.api.base", "https://www.googleapis.com/youtube/v3/")
                + resource + "?part=" + part + "&id=" + URLEncoder.encode(id, "UTF-8") + "&key=" + MainActivity.DEV_KEY);
        // An error status throws here
        try (InputStream in = url.openStream()) {
            // The \A delimiter makes `next()` return the whole stream as one token. An empty body
            // throws NoSuchElementException instead, which `fetch` reports as a failure.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
