/*
 * Downloads event categories and events grouped by category from Constants URLs, caches the JSON
 * in Stash and delivers lists through callbacks run on the activity's UI thread. Both fetch paths
 * ask ApiCaller.shallClearCache for an isEmpty flag. They download only when that flag is true or
 * ApiCaller.apiCacheExists does not confirm a required key. Both then read the result back from
 * Stash through fetchCachedEventCats or fetchCachedEvents, so fresh and cached calls return the
 * same form. Categories are neither sorted nor filtered, and the events fetch builds its tabs
 * straight from the response keys without reading any category list.
 */
package com.raltavex.tv.network;

import android.app.Activity;
import android.util.Log;

import com.raltavex.tv.Constants;
import com.raltavex.tv.Stash;
import com.raltavex.tv.VolleySingleton;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.models.TabsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Events {

    private static final String TAG = "Events Network Call";

    /**
     * Stores the data array as a string under eventsTabCats and writes the fetch time under
     * Constants.categoriesEvent. The callback gets whatever list Stash yields for that key, with
     * no empty check.
     */
    public void fetchCategories(
            Activity activity,
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) {
        VolleySingleton mInstance = VolleySingleton.getmInstance(activity);
        ApiCaller.shallClearCache(mInstance, isEmpty -> {
            if (isEmpty || !ApiCaller.apiCacheExists("eventsTabCats")) {
                URL url = null;
                try {
                    url = new URL(Constants.categoriesEvent);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                BufferedReader reader = null;

                StringBuffer buffer = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line = null;
                    while (true) {
                        try {
                            if ((reader != null ? line = reader.readLine() : null) == null) break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        buffer.append(line);
                    }
                } catch (IOException e) {
                    // A failed open leaves buffer empty, so parsing below throws JSONException and
                    // onSuccess is not called.
                    Log.d(TAG, "compress: ERROR: " + e.toString());
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

                String data = buffer.toString();
                Log.d(TAG, "data: " + data);

                try {
                    JSONArray allEventsCats = new JSONObject(data).getJSONArray("data");
                    Stash.put("eventsTabCats", allEventsCats.toString());

                    storeApiTime(Constants.categoriesEvent);

                    activity.runOnUiThread(() ->
                            fetchCachedEventCats(onSuccess)
                    );

                } catch (JSONException e) {
                    // A failed download or a malformed response is only logged, as in the events
                    // fetch below.
                    Log.e(TAG, "fetchCategories: ", e);
                }
            } else {
                activity.runOnUiThread(() ->
                        fetchCachedEventCats(onSuccess)
                );
            }
        });
    }

    /**
     * Picks the events of the category named cat, compared case-insensitively. The category's
     * stored object is written to tmp_evts and read back as ChannelsModel, so events use the
     * channel model. onSuccess is posted once per matching category and never when none matches.
     */
    public void fetch(Activity activity, String cat, ApiCaller.OnSuccess<ArrayList<ChannelsModel>> onSuccess) {
        fetch(activity, cats -> {
            for(GridModel category : cats) {
                Log.d(TAG, "fetchCachedEvents: matching " + category.getName() + " with " + cat);
                if (category.getName().equalsIgnoreCase(cat)) {
                    Stash.put("tmp_evts", category.getObject());
                    ArrayList<ChannelsModel> cached = Stash.getArrayList("tmp_evts", ChannelsModel.class);
                    Log.d(TAG, "fetch: matched channels are: " + cached);

                    activity.runOnUiThread(() -> onSuccess.success(cached));
                }
            }
        });
    }

    /**
     * Each key of the response's data object becomes one tab, in the order keys() yields them. The
     * list replaces eventsTab, the time is stored under Constants.event, and fetchCachedEvents
     * then delivers the list from Stash.
     */
    public void fetch(
            Activity activity,
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) {
        VolleySingleton mInstance = VolleySingleton.getmInstance(activity);
        ApiCaller.shallClearCache(mInstance, isEmpty -> {
            // A missing eventsData or eventsTab forces a download even when isEmpty is false.
            if (isEmpty || !ApiCaller.apiCacheExists("eventsData") || !ApiCaller.apiCacheExists("eventsTab")) {
                URL url = null;
                try {
                    url = new URL(Constants.event);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                BufferedReader reader = null;

                StringBuffer buffer = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line = null;
                    while (true) {
                        try {
                            if ((reader != null ? line = reader.readLine() : null) == null) break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        buffer.append(line);
                    }
                } catch (IOException e) {
                    Log.d(TAG, "compress: ERROR: " + e.toString());
                    e.printStackTrace();
                } finally {
                    if (reader != null)
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

                String data = buffer.toString();
                Log.d(TAG, "data: " + data);

                // Store the response data
                try {
                    JSONObject eventsData = new JSONObject(data).getJSONObject("data");

                    // The whole object is kept; its presence is part of the cache check above,
                    // while the fetch paths here read back only eventsTab.
                    Stash.put("eventsData", eventsData);

                    ArrayList<GridModel> cats = new ArrayList<>();

                    // Create tabs
                    for (String tab : ApiCaller.iterate(eventsData.keys())) {
                        JSONArray events = eventsData.getJSONArray(tab);
                        // Example: key concerts with a three-item array gives a tab named concerts
                        // whose second constructor argument is that array's JSON text.
                        cats.add(new TabsModel(tab, events.toString(), false));
                    }

                    Stash.put("eventsTab", cats);

                    storeApiTime(Constants.event);

                    activity.runOnUiThread(() -> fetchCachedEvents(onSuccess));

                } catch (JSONException e) {
                    Log.e(TAG, "fetchEvents: ", e);
                }
            } else {
                activity.runOnUiThread(() -> fetchCachedEvents(onSuccess));
            }
        });


    }

    /**
     * The onSuccess call sits inside the try, so exceptions thrown by the callback itself are
     * caught and logged along with Stash read errors.
     */
    private void fetchCachedEvents(
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) {
        try {
            ArrayList<GridModel> cached = Stash.getArrayList("eventsTab", TabsModel.class);
            onSuccess.success(cached);
        } catch (Exception e) {
            Log.e(TAG, "fetchCachedChannels: ", e);
        }
    }

    /**
     * Returns the categories exactly as fetchCategories stored them, unsorted and unfiltered;
     * callback exceptions are caught and logged as well.
     */
    private void fetchCachedEventCats(
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) {
        try {
            ArrayList<GridModel> cachedCats = Stash.getArrayList("eventsTabCats", TabsModel.class);
            onSuccess.success(cachedCats);
        } catch (Exception e) {
            Log.e(TAG, "fetchCachedEventCats: ", e);
        }
    }

    /**
     * Stores the current epoch milliseconds under the endpoint URL used as the key.
     */
    private void storeApiTime(String api) {
        Calendar cal = Calendar.getInstance();

        Stash.put(api, cal.getTimeInMillis());
    }

    /**
     * Yields 0 when no time has been stored for the key.
     */
    private long getApiTime(String api) {
        return Stash.getLong(api, 0L);
    }
}
