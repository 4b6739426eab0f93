/*
 * Contract for objects that fill their own fields from a response string.
 */
package rshr.quickreviewyoutubevideos.Details;

import java.text.ParseException;

public interface JSONPopulator {
    void populate(String data) throws ParseException;

}
