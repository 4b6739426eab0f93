/*
 * Receives a service's outcome: a Channel or VideoR on success, or the Exception on failure.
 */
package rshr.quickreviewyoutubevideos.Service;

import rshr.quickreviewyoutubevideos.Details.Channel;
import rshr.quickreviewyoutubevideos.Details.VideoR;

public interface GoogleAPIServiceCallback {
    public void channelServiceSuccess(Channel channel);
    public void videoServiceSuccess(VideoR video);
    public void serviceFailure(Exception e);
}
