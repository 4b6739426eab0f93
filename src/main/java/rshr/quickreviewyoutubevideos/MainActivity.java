package rshr.quickreviewyoutubevideos;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

import rshr.quickreviewyoutubevideos.Details.Channel;
import rshr.quickreviewyoutubevideos.Details.VideoR;
import rshr.quickreviewyoutubevideos.Service.GoogleAPIService;
import rshr.quickreviewyoutubevideos.Service.GoogleAPIServiceCallback;

/**
 * MainActivity
 */

public class MainActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener,GoogleAPIServiceCallback {

    /**
     * Key passed to the player's initialize call in findAndPlay.
     */
    public static final String DEV_KEY = "YOUR_YOUTUBE_API_KEY";

    /**
     * Startup
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myYouTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);
        searchURL = (TextView) findViewById(R.id.searchURL);

        //If the app was launched by the user via the Share button, get the YouTube URL from which the launch happened (along with other cruft) and use that.
        if (Intent.ACTION_SEND.equals(getIntent().getAction())) {
            // Assumes a share intent always carries EXTRA_TEXT; a missing extra throws here.
            String temp = getIntent().getExtras().getString(Intent.EXTRA_TEXT);
            int urlStart = temp.indexOf("https://");
            if (urlStart >= 0) {
                temp = temp.substring(urlStart);
            }
            searchURL.setText(temp);
        }
    }


    /**
     * Allow the user to back off to YouTube if needed
     *
     * @param v
     */
    public void onGoToYouTubeClick(View v) {
        try {
            Intent i = new Intent(Intent.ACTION_MAIN);
            // Brings an already running YouTube task to the front instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            i.setPackage("com.google.android.youtube");
            // Throws if the YouTube app is not installed; the catch turns that into a toast.
            startActivity(i);
        } catch (Exception ex) {
            Toast failureToast = Toast.makeText(this, "Could not find the YouTube app", Toast.LENGTH_LONG);
            failureToast.show();
        }
    }

    /**
     * Use the search Url above to identify the video and execute startup functions for initializing the player
     *
     * @param v
     */
    public void onGoClick(View v) {
        findAndPlay(v);
    }

    /**
     * Find and play the snippets. Fail elegantly on an exception.
     *
     * @param v
     */
    private void findAndPlay(View v) {
        // Empty id resets the detail fields to placeholders without starting a details request.
        setTextFields("");

        // Setup the application parameters to control video snippet playing behaviour
        clipPlayDuration = 9500; // Keep it ~10 seconds
        // Reset every sampling value on each Go, so a new video starts sampling from its beginning
        // and not from where the last one stopped.
        numClips = 12;
        clipTotalDuration = 0;
        clipJumpDuration = 0;
        clipLastPlayedTill = 0;
        clipStartedPlaying = false;

        // Initialize and get ready to play
        myYouTubePlayerFragment = (YouTubePlayerFragment) getFragmentManager().findFragmentById(R.id.youtubeplayerfragment);

        try {
            // Hide the Keyboard
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception in this block ends the attempt with the failure toast and no player.
            // With no focused view there is no keyboard to hide.
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            View layout = (View)v.getParent();

            // The old player is torn down before initialize is called again below, so each Go
            // starts with a new player; its pending clip timer goes with it.
            mHandler.removeCallbacksAndMessages(null);
            myYouTubePlayerFragment.onDestroy();
            android.view.ViewGroup.LayoutParams lp = myYouTubePlayerFragment.getView().getLayoutParams();
            // Leaves a 40 px margin. Example: a 1080 px parent gives width 1040 and height 1040 *
            // 110 / 200 = 572.
            lp.width = layout.getWidth() - 40;
            //Use 11:20 ratio for height:width
            lp.height = (lp.width * 110) / 200;
            if (lp.height<110 || lp.width<200  ) { // Min 200 * 110; also covers a 0 width
                lp.height = 110;
                lp.width = 200;
            }
            myYouTubePlayerFragment.getView().setLayoutParams(lp);
            // Result arrives in onInitializationSuccess or onInitializationFailure.
            myYouTubePlayerFragment.initialize(DEV_KEY, this);

        } catch (Exception ex) {
            Toast failureToast = Toast.makeText(this, "Player failed to intialize", Toast.LENGTH_LONG);
            failureToast.show();
        }
    }

    /**
     * Resets all detail fields to placeholders. A non-empty id also starts a details request, and
     * videoServiceSuccess or serviceFailure fills or clears them later.
     */
    private void setTextFields(String VideoId) {
        txtVideoName = (TextView) findViewById(R.id.textViewVideoName);
        txtNumViews = (TextView)  findViewById(R.id.textNumViews);
        txtNumComments = (TextView) findViewById(R.id.textNumComments);
        txtVideoLikesPct = (TextView) findViewById(R.id.textViewVideoLikesPct);
        txtDateVideoPublished = (TextView)  findViewById(R.id.textViewDateVideoPublished);
        txtChannelName = (TextView)  findViewById(R.id.textViewChannelName);
        txtNumChannelSubs = (TextView)  findViewById(R.id.textViewNumChannelSubs);

        txtVideoName.setText("[Video Name]");
        txtNumViews.setText("[Views]");
        txtNumComments.setText("[Comments]");
        txtVideoLikesPct.setText("[Likes %]");
        txtDateVideoPublished.setText("[Publish Date]");
        txtChannelName.setText("[Channel]");
        txtNumChannelSubs.setText("[Channel Subs]");

        // Refresh
        if (!"".equals(VideoId))
        {
            svc = new GoogleAPIService(this);
            svc.getVideoDetails(VideoId);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void videoServiceSuccess(VideoR vid) {
        // Groups digits in thousands, e.g. 1234567 shows as "1,234,567".
        DecimalFormat dec = new DecimalFormat("##,###,###,###");

        txtVideoName.setText(vid.getVideoName());
        txtNumViews.setText("Views: " + dec.format(vid.getNumViews()));
        txtNumComments.setText("Comments: " + dec.format(vid.getNumComments()));
        // Example: 900 likes and 100 dislikes give 0.9, which the "##%" pattern shows as "90%".
        float likesPctF = (float)vid.getnumLikes()/((float)(vid.getnumLikes()+vid.getNumDislikes()));
        // Likes as a fraction of all votes; the % pattern scales it to a percentage
        DecimalFormat decPct = new DecimalFormat("##%");
        txtVideoLikesPct.setText("Likes %: " + decPct.format(likesPctF)+ " of " + dec.format(vid.getnumLikes()+vid.getNumDislikes()) + " votes");
        txtDateVideoPublished.setText("Publish Date: " + vid.getDatePublished());
        txtChannelName.setText("Channel: " + vid.getChannelName());

        // Get the channel details
        svc = new GoogleAPIService(this);
        // Chained after the video request because the channel id only comes from the video
        // response.
        svc.getChannelDetails(vid.getChannelId());
    }

    @Override
    public void channelServiceSuccess(Channel chnl) {
        DecimalFormat dec = new DecimalFormat("##,###,###,###");

        txtNumChannelSubs.setText("Channel Subs: " + dec.format(chnl.getNumChannelSubs()));
    }

    @Override
    public void serviceFailure(Exception ex) {
        setTextFields("");
        Toast failureToast = Toast.makeText(this, "Could not retrieve video details", Toast.LENGTH_LONG);
        failureToast.show();
    }


    /**
     * Looks up the URL in the search textbox and loads the player if valid, else displays a toast warning the user if the URL was invalid/null
     *
     * @param provider
     * @param youTubePlayer
     * @param wasRestored
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player keeps its state, so listeners and the video are set up only on a fresh
        // start.
        if (!wasRestored) {

            // Setup post playing clip event handling
            youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener () {
                @Override
                public void onLoading() {}
                @Override
                public void onLoaded(String s) {
                    // onLoaded fires on every loadVideo, including each reload from the clip timer
                    // below, so this runs once per clip.
                    clipTotalDuration = youTubePlayer.getDurationMillis();
                    // Spreads the unplayed time evenly over the clips. Example: a 10 min video is
                    // 600000 ms; 600000 - 12 * 9500 = 486000, / 12 = 40500 ms skipped before each
                    // clip.
                    clipJumpDuration = ((clipTotalDuration - (numClips*clipPlayDuration))/numClips);
                    // Shorter videos are played straight through without jumping.
                    if (clipTotalDuration >= (5*60*1000) ) { // Only sample videos at least 5 minutes long
                        // First time or sampling in progress
                        if ( clipStartedPlaying &&(clipLastPlayedTill >= (clipTotalDuration * 0.9)) ) { // stop once the last 10% of the video is reached
                            youTubePlayer.release();
                        } else {
                            // Each clip starts one jump past where the last clip was paused; the
                            // first one starts at clipJumpDuration, e.g. 40500 ms.
                            youTubePlayer.seekToMillis((clipLastPlayedTill + clipJumpDuration));
                            youTubePlayer.play();
                            clipStartedPlaying = true;
                        }
                    }
                    else
                    {
                        youTubePlayer.play();
                    }


                }
                @Override
                public void onAdStarted() {}
                @Override
                public void onVideoStarted() {
                    // When sampling, after clipPlayDuration ms, pause, record the position and reload
                    // the same video, which fires onLoaded again to seek to the next clip.
                    if (clipTotalDuration >= (5*60*1000)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            youTubePlayer.pause();
                            clipLastPlayedTill = youTubePlayer.getCurrentTimeMillis();
                            youTubePlayer.loadVideo(vidId);
                        }
                    }, clipPlayDuration);
                    }

                }
                @Override
                public void onVideoEnded() {}
                @Override
                public void onError(YouTubePlayer.ErrorReason errorReason) {}
            });

            // Continue execution by finally loading the video
            vidId = searchURL.getText().toString();
            // Lower-case copy is used only for matching; ids are cut from the original text, so
            // their case is kept.
            String tempStr = vidId.toLowerCase();
            // indexOf > 0 needs the match to lie after the start of the text, as in a full URL.
            if (tempStr.indexOf("youtube")>0 && tempStr.indexOf("playlist?list=")>0) // this is a playlist URL, which is rejected
            {
                vidId = vidId.substring(vidId.indexOf("=")+1, vidId.length());
                Toast failureToast = Toast.makeText(this, "Invalid Video URL", Toast.LENGTH_LONG);
                failureToast.show();
                myYouTubePlayerFragment.onDestroy();
            }
            else if (tempStr.indexOf("youtube")>0)
            {
                vidId = vidId.replaceFirst(".*[?&]v=([^&#]*).*", "$1"); // should give the video id
                setTextFields(vidId);
                youTubePlayer.loadVideo(vidId);
            }
            else if (tempStr.indexOf("youtu.be")>0)
            {
                String tmp = "youtu.be";
                vidId = vidId.substring(vidId.indexOf(tmp)+tmp.length()+1, vidId.length()).split("\\?")[0]; // should give the video id

                setTextFields(vidId);
                youTubePlayer.loadVideo(vidId);
            }
            else
            {
                Toast failureToast = Toast.makeText(this, "Invalid Video URL", Toast.LENGTH_LONG);
                failureToast.show();
                myYouTubePlayerFragment.onDestroy();
            }
        }
    }

    /**
     * Player initialization failures are ignored
     *
     * @param provider
     * @param youTubeInitializationResult
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {}

    /**
     * Drops a pending clip timer, whose player the fragment releases
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Objects, views and variables
    private YouTubePlayerFragment myYouTubePlayerFragment;
    private TextView searchURL;
    private String vidId;
    private int clipPlayDuration;

    private int clipJumpDuration;
    private int clipTotalDuration;
    private int clipLastPlayedTill;
    private int numClips;
    private boolean clipStartedPlaying;
    private Handler mHandler = new Handler();
    private GoogleAPIService svc;
    private TextView txtChannelName;
    private TextView txtNumChannelSubs;

    private TextView txtVideoName;
    private TextView txtNumViews;
    private TextView txtNumComments;
    private TextView txtVideoLikesPct;
    private TextView txtDateVideoPublished;
}
