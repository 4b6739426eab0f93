// Stand-in for the YouTube Android Player API (a client of a service inside the YouTube app, served by
// no registry here): the activity that hosts a player.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Empty here, while the library's class ties its player views to the activity's lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
