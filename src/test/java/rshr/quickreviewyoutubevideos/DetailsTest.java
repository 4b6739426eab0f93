/*
 * Unit tests that pin down how `VideoR` and `Channel` read API JSON. A video's `populate` reads
 * nothing unless its input holds the separator. A channel keeps the values it already has when a
 * later response lacks items.
 */
package rshr.quickreviewyoutubevideos;

import org.junit.Test;

import rshr.quickreviewyoutubevideos.Details.Channel;
import rshr.quickreviewyoutubevideos.Details.VideoR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DetailsTest {
    private static final String STATISTICS = "{\"items\":[{\"statistics\":{\"viewCount\":\"5\",\"likeCount\":\"3\"}}]}";

    @Test
    public void videoNeedsTheSeparatorAndTakesStatisticsAlone() throws Exception {
        VideoR video = new VideoR();
        video.populate(STATISTICS);
        // With no separator nothing is read, so the view count stays at 0.
        assertEquals(0, video.getNumViews());

        video.populate(STATISTICS + "{{{SEPARATOR}}}");
        assertEquals(5, video.getNumViews());
        assertEquals(3, video.getnumLikes());
        // The snippet part after the separator is empty, so the name stays null while the
        // statistics are still read.
        assertNull(video.getVideoName());
    }

    @Test
    public void channelKeepsItsCountWhenItemsAreMissing() {
        Channel channel = new Channel();
        channel.populate("{\"items\":[{\"statistics\":{\"subscriberCount\":\"7\"}}]}");
        channel.populate("{}");
        assertEquals(7, channel.getNumChannelSubs());
    }
}
