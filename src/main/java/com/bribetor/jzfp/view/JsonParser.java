/*
 * Static helper with no state; the private constructor keeps it from being created.
 */
package com.bribetor.jzfp.view;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the text out of a speech-dictation result in the recogniser's JSON form. */
public class JsonParser {

    private JsonParser() {
    }

    /**
     * Joins the best candidate word of each segment: for every entry of "ws", the "w" of the first
     * entry of its "cw" list. Input that is not such JSON gives an empty string.
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        if (json == null) {
            return "";
        }
        try {
            // A missing "ws" or "cw" list, or an empty "cw", adds nothing.
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).optJSONArray("cw");
                if (items != null && items.length() > 0) {
                    // For {"ws":[{"cw":[{"w":"good"}]},{"cw":[{"w":" day"}]}]} this gives "good
                    // day".
                    ret.append(items.getJSONObject(0).optString("w"));
                }
            }
        } catch (Exception e) {
            // An entry that is not an object stops the loop here; the words read before it are
            // still returned.
            e.printStackTrace();
        }
        return ret.toString();
    }
}
