/*
 * Reads the subscriber count from the statistics object of the first items entry in a JSON string.
 * Any failure leaves the count unchanged; a missing key yields zero.
 */
package rshr.quickreviewyoutubevideos.Details;

import org.json.JSONObject;

public class Channel implements JSONPopulator {
    public long getNumChannelSubs() {
        return numChannelSubs;
    }

    private long numChannelSubs;


    @Override
    public void populate(String data) {

        try {
                JSONObject obj = new JSONObject(data);
            numChannelSubs = obj
                    .optJSONArray("items")
                    .getJSONObject(0)
                    .optJSONObject("statistics")
                    .optLong("subscriberCount");
        }
        catch(Exception e)
        {}


    }
}
