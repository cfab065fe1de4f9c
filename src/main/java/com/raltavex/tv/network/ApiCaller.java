/*
 * Decides whether API data cached in Stash is stale by comparing a server-side change timestamp
 * with the stored one, and limits how often that timestamp is fetched. getHasDataChanged asks the
 * server only when more minutes have passed since the last check than the server-given delay.
 * Otherwise, and on any failure, it answers with the stored timestamp. shallClearCache builds on
 * it: a differing timestamp clears a fixed set of cache keys and reports true, an equal one
 * reports false, and either way the received timestamp is saved. The shared instance also exposes
 * the Events and Channels call groups.
 */
package com.raltavex.tv.network;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltavex.tv.Constants;
import com.raltavex.tv.Stash;
import com.raltavex.tv.VolleySingleton;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONException;

public class ApiCaller {


    public static ApiCaller instance = new ApiCaller();
    private static String TAG = "API_CALLER";

    private final Events eventCalls;
    private final Channels channelCalls;

    public ApiCaller() {
        eventCalls = new Events();
        channelCalls = new Channels();
    }

    /**
     * The fallback answers carry the stored timestamp, so throttled or failed checks report false
     * and keep the cache. The result is delivered on a worker thread, before the new timestamp is
     * saved.
     */
    public static void shallClearCache(VolleySingleton volly, OnSuccess<Boolean> onResult) {
        ApiCaller.getHasDataChanged(volly, (response) -> {

            Thread workerThread = new Thread(() -> {
                long storedTimestamp = Stash.getLong(Constants.serverDataChangeTimeStamp, 0);

                Log.d(TAG, "shallClearCache: " + storedTimestamp + " -- " + response.toString());

                // For example, a stored 0 on first run against a server value of 42 differs, so
                // every listed key is cleared.
                if (storedTimestamp == response.getTimestamp()) {
                    onResult.success(false);
                    Log.d(TAG, "shallClearCache: fetch cached");
                } else {
                    Log.d(TAG, "shallClearCache: clear cached");
                    Stash.clear("eventsTabCats");
                    Stash.clear("eventsTab");
                    Stash.clear("eventsData");
                    Stash.clear(Constants.channel);
                    Stash.clear("channelsTab");
                    Stash.clear("channelsData");
                    Stash.clear("channelsPerTab");
                    Stash.clear("localTab");

                    Stash.clear(Constants.categories);
                    Stash.clear(Constants.categoriesEvent);
                    Stash.clear(Constants.event);
                    Stash.clear(Constants.countries);
                    onResult.success(true);
                }

                // Saved in both branches so the next comparison uses the latest server value.
                Stash.put(Constants.serverDataChangeTimeStamp, response.getTimestamp());
            });

            // Start the worker thread
            workerThread.start();

        });

    }

    /**
     * Throttle example: with serverListenTimeDelay 5 and a last check 7 minutes ago, 7 > 5, so the
     * server is asked. At 5 minutes 59 seconds, integer division gives 5, which is not greater, so
     * the stored time is returned. With no saved check time (0), the difference is huge and a
     * request is made.
     */
    public static void getHasDataChanged(VolleySingleton volly, OnSuccess<ServerDataChangeTimeResponse> onSuccess) {
        Thread t = new Thread(() -> {
            long serverRequestDelay = Stash.getLong("serverListenTimeDelay", 0);
            long savedTime = getApiTime("serverDataChangeLastChecked");
            long nowTime = Calendar.getInstance().getTimeInMillis();
            long diffInMillis = nowTime - savedTime;
            long diffInMin = diffInMillis / 60000;

            Log.d(TAG, "getHasDataChanged: saved " + savedTime + " , now " + nowTime + " , diff " + diffInMillis);
            boolean shallRefetchFromServer = diffInMin > serverRequestDelay;
            Log.d(TAG, "getHasDataChanged: diffInMin " + diffInMin + " minutes  , " + serverRequestDelay + " , shallRefetchFromServer " + shallRefetchFromServer);
            if (!shallRefetchFromServer) {
                answerWithStoredTime(onSuccess);
                return;
            }

            // The same constant serves here as the request URL and elsewhere as the Stash key for
            // the stored timestamp.
            JsonObjectRequest mRequest = new JsonObjectRequest(Request.Method.GET, Constants.serverDataChangeTimeStamp, null, (response) -> {
                ServerDataChangeTimeResponse res = new ServerDataChangeTimeResponse();
                try {
                    res.status = response.getString("status");
                    // The values arrive as JSON strings and are parsed to long.
                    res.timestamp = Long.parseLong(response.getString("timestamp"));
                    res.minutes = Long.parseLong(response.getString("minutes"));

                    // Only a fully parsed answer refreshes the delay and the last-checked time, so
                    // after a failure the next call asks the server again.
                    Stash.put("serverListenTimeDelay", res.minutes);
                    storeApiTime("serverDataChangeLastChecked");

                    if (onSuccess != null) {
                        onSuccess.success(res);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "getHasDataChanged: ", e);
                    // An unreadable answer keeps the stored time, as when no check is due.
                    answerWithStoredTime(onSuccess);
                }
            }, error -> {
                Log.e(TAG, "getHasDataChanged: ", error);
                // So does a failed request.
                answerWithStoredTime(onSuccess);
            });
            volly.getRequestQueue().add(mRequest);
        });
        t.start();
    }

    /**
     * Answers with the stored server time, so the cache is kept.
     */
    private static void answerWithStoredTime(OnSuccess<ServerDataChangeTimeResponse> onSuccess) {
        ServerDataChangeTimeResponse res = new ServerDataChangeTimeResponse();
        res.timestamp = Stash.getLong(Constants.serverDataChangeTimeStamp, 0);
        if (onSuccess != null) {
            onSuccess.success(res);
        }
    }

    /**
     * Lets an Iterator be used in a for-each loop. Each call returns the same iterator, so the
     * Iterable can be traversed only once.
     */
    static <T> Iterable<T> iterate(final Iterator<T> i) {
        return () -> i;
    }

    /**
     * True only for a saved value other than null, "[]" or ""; for example, "{}" counts as
     * existing.
     */
    public static boolean apiCacheExists(@ApiName String name) {
        String savedData = Stash.getString(name, null);
        Log.d(TAG, "apiCacheExists: cache of " + name + " is " + savedData);
        return savedData != null && !savedData.equals("[]") && !savedData.equals("");
    }

    public interface OnSuccess<T> {
        void success(T object);
    }


    /**
     * Saves the current epoch milliseconds under the given key. getApiTime returns 0 when nothing
     * was saved, which makes the next throttle check due.
     */
    public static void storeApiTime(@ApiName String apiName) {
        Stash.put(apiName, Calendar.getInstance().getTimeInMillis());
    }

    public static long getApiTime(@ApiName String apiName) {
        return Stash.getLong(apiName, 0);
    }


    public Events getEventCalls() {
        return eventCalls;
    }

    public Channels getChannelCalls() {
        return channelCalls;
    }

    /**
     * Fallback instances carry only timestamp, leaving status null and minutes 0.
     */
    public static final class ServerDataChangeTimeResponse {
        private String status;
        private long timestamp;
        private long minutes;

        public String getStatus() {
            return status;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public long getMinutes() {
            return minutes;
        }

        @Override
        public String toString() {
            // Lists every declared field by name and current value, one per line, so new fields
            // appear without changing this method.
            Field[] fields = ServerDataChangeTimeResponse.class.getDeclaredFields();
            StringBuilder sb = new StringBuilder("{\n");
            for (Field field : fields) {
                try {
                    sb.append(field.getName()).append(": ").append(field.get(this)).append(",\n");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Marker for Stash key parameters; it has no members and adds no checks.
     */
    public @interface ApiName {
    }
}
