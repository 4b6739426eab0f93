/*
 * Fills video statistics and snippet details from one string holding two JSON documents joined by
 * a separator marker. The statistics part is parsed first, then the snippet part. Any exception
 * ends parsing silently, so fields already set stay and the rest keep their earlier values.
 */
package rshr.quickreviewyoutubevideos.Details;

import java.text.ParseException;

import org.json.JSONObject;

public class VideoR implements JSONPopulator {
    public String getVideoName() {
        return videoName;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getNumViews() {
        return numViews;
    }

    public long getNumComments() {
        return numComments;
    }

    public long getnumLikes() {
        return numLikes;
    }


    public long getNumDislikes() {
        return numDislikes;
    }

    public String getDatePublished() {
        return datePublished;
    }

    private String datePublished;

    private long numViews;

    private long numComments;

    private long numLikes;

    private long numDislikes;

    private String videoName;
    private String channelName;
    private String channelId;

    public String getChannelId() {return channelId; }

    @Override
    public void populate(String data) throws ParseException {
        try {
            // Without the marker, indexOf gives -1 and substring throws, so nothing is set.
            String str1 = data.substring(0,data.indexOf("{{{SEPARATOR}}}"));
            // Takes the text after the marker, e.g. "A{{{SEPARATOR}}}B" yields str1 "A" and str2
            // "B".
            String str2 = data.substring(data.indexOf("{{{SEPARATOR}}}") + "{{{SEPARATOR}}}".length(),data.length());

            if(str1 != "" && str1 != null && str1.contains("statistics")) {
                JSONObject obj = new JSONObject(str1);
                // Only the first items entry is read; an empty array throws before the snippet
                // part is reached. Missing counts become zero.
                JSONObject objNext = obj.optJSONArray("items").getJSONObject(0).optJSONObject("statistics");
                numViews = objNext.optLong("viewCount");
                numComments = objNext.optLong("commentCount");
                numLikes = objNext.optLong("likeCount");
                numDislikes = objNext.optLong("dislikeCount");
            }


            if(str2 != "" && str2 != null && str2.contains("snippet")){
                JSONObject obj = new JSONObject(str2);
                JSONObject objNext = obj.optJSONArray("items").optJSONObject(0).optJSONObject("snippet");
                channelId = objNext.optString("channelId");
                videoName = objNext.optString("title");
                channelName = objNext.optString("channelTitle");
                // Keeps the first ten characters of publishedAt; a shorter or absent value throws
                // after the other snippet fields are set.
                datePublished = objNext.optString("publishedAt").substring(0,10);
            }
        }
        catch(Exception e)
        {
            // Leave the remaining fields as they are
        }
    }
}
