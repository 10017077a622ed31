// Stand-in for the OneSignal SDK: no push service; it keeps the tags it is sent and
// hands them back.
package com.onesignal;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class OneSignal {

    private static Context appContext;
    private static String appId;
    /** The tags sent so far; null until the first sendTags. */
    private static JSONObject tags;

    /** Handler given the kept tags by getTags. */
    public interface OSGetTagsHandler {
        void tagsAvailable(JSONObject tags);
    }

    public static void initWithContext(Context context) {
        appContext = context;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    /** Merges the given keys into the kept tags. */
    public static void sendTags(JSONObject newTags) {
        if (tags == null) {
            tags = new JSONObject();
        }
        copyInto(newTags, tags);
    }

    /** Calls the handler at once with a copy of the kept tags, or null if none was sent. */
    public static void getTags(OSGetTagsHandler handler) {
        JSONObject copy = null;
        if (tags != null) {
            copy = new JSONObject();
            copyInto(tags, copy);
        }
        handler.tagsAvailable(copy);
    }

    /** The device state; it has no push token here. */
    public static OSDeviceState getDeviceState() {
        return new OSDeviceState();
    }

    private static void copyInto(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
