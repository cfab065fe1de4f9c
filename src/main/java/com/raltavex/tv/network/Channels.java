/*
 * Downloads channel categories, channels grouped by category and countries from the URLs in
 * Constants, caches each JSON response in Stash, and hands lists to callbacks on the activity's UI
 * thread. Each fetch first asks ApiCaller.shallClearCache for an isEmpty flag. It downloads only
 * when that flag is true or ApiCaller.apiCacheExists does not confirm a required Stash key;
 * otherwise it answers from Stash. The two-argument fetch attaches channels to the category tabs
 * that fetchCategories stored under channelsTab, writes them back under channelsTab and
 * channelsPerTab, and then calls fetchCategories again through fetchCachedChannels. Both category
 * paths pass through filterAndSort, which applies the user's saved localTab order and drops hidden
 * names.
 */
package com.raltavex.tv.network;

import android.app.Activity;
import android.util.Log;

import com.google.common.reflect.TypeToken;
import com.google.gson.GsonBuilder;
import com.raltavex.tv.Constants;
import com.raltavex.tv.Stash;
import com.raltavex.tv.VolleySingleton;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.CountryModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.models.TabLocal;
import com.raltavex.tv.models.TabsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields besides the log tag; all cached state lives in Stash, so separate
 * instances share it.
 */
public class Channels {

    private static final String TAG = "Channels-network-call";

    /**
     * Delivers the filtered, ordered category list. After a download, the raw data array replaces
     * channelsTab and is read back through getCachedCategories, so the callback gets the same view
     * as a cache hit. The callback is skipped when that list is empty or activity is null. The
     * fetch time under Constants.categories is written only when onSuccess is non-null and the
     * list is non-empty.
     */
    public void fetchCategories(
            Activity activity,
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) throws Exception {
        VolleySingleton mInstance = VolleySingleton.getmInstance(activity);
        ApiCaller.shallClearCache(mInstance, isEmpty -> {
            if (isEmpty || !ApiCaller.apiCacheExists("channelsTab")) {
                Log.d(TAG, "fetchCategories: fetching from url");
                URL url = null;
                try {
                    url = new URL(Constants.categories);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                BufferedReader reader = null;

                // readLine drops line terminators, so the lines are joined with no separator; JSON
                // parsing does not depend on line breaks.
                StringBuffer buffer = new StringBuffer();
                try {
                    reader = new BufferedReader(new InputStreamReader(url.openStream()));
                    String line = null;
                    while (true) {
                        try {
                            // A readLine failure is logged and ends the loop with the lines read
                            // so far.
                            if ((reader != null ? line = reader.readLine() : null) == null) break;
                        } catch (IOException e) {
                            e.printStackTrace();
                            break;
                        }
                        buffer.append(line);
                    }
                } catch (IOException e) {
                    Log.d("TAG", "compress: ERROR: " + e.toString());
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

                try {
                    JSONArray allChannels = new JSONObject(data).getJSONArray("data");

                    // The array is stored as a JSON string; getCachedCategories later reads it
                    // back as TabsModel objects.
                    Stash.put("channelsTab", allChannels.toString());

                    ArrayList<GridModel> cachedCats = getCachedCategories();
                    if (!cachedCats.isEmpty() && activity != null) {
                        activity.runOnUiThread(() -> {
                            if (onSuccess != null) {
                                storeApiTime(Constants.categories);
                                Log.d(TAG, "fetchCategories: " + cachedCats);
                                onSuccess.success(cachedCats);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (activity != null){
                ArrayList<GridModel> cachedCats = getCachedCategories();
                if (!cachedCats.isEmpty()) {
                    Log.d(TAG, "fetchCategories: fromCache " + cachedCats.size());
                    if (onSuccess != null) {
                        activity.runOnUiThread(() -> onSuccess.success(cachedCats));
                    }
                }
            }
        });
    }

    /**
     * Example: categories Sports (id 1) and News (id 3), no saved localTab and hidden list [NEWS].
     * Sorting gives Sports, News; localTab becomes (0, Sports), (1, News) and is saved; the result
     * is [Sports].
     */
    public ArrayList<GridModel> filterAndSort(ArrayList<GridModel> cachedCats) {
        if (cachedCats.isEmpty()) return new ArrayList<>();

        boolean isAdjusted = Stash.getBoolean("isAdjusted", false);
        ArrayList<TabLocal> localTab = Stash.getArrayList("localTab", TabLocal.class);
        ArrayList<String> blockedCats = Stash.getArrayList("hidden", String.class);

        // Sorts the caller's list in place; the id order decides the tab order only when localTab
        // is still empty.
        Collections.sort(cachedCats, (cat1, cat2) -> Integer.compare(cat1.getId(), cat2.getId()));

        // Check if we need to store the localTab
        if (localTab.isEmpty()) {
            // The first run seeds localTab with index positions taken from the id order, so later
            // runs keep that order until localTab is rewritten.
            for (int i = 0; i < cachedCats.size(); i++) {
                GridModel c = cachedCats.get(i);
                localTab.add(new TabLocal(i, c.getName()));
            }
            Stash.put("localTab", localTab);
        }

        ArrayList<GridModel> adjustedList = new ArrayList<>();

        // Output order follows localTab, not the sorted list. A category whose name matches no
        // saved tab is dropped, and a category matching two saved tabs is added twice. Names
        // compare case-insensitively.
        for (TabLocal tab : localTab) {
            for (GridModel c : cachedCats) {
                if (c.getName().equalsIgnoreCase(tab.getName())) {
                    adjustedList.add(c);
                }
            }
        }

        ArrayList<GridModel> finalList = new ArrayList<>();
        for (GridModel ch : adjustedList) {
            // Hidden entries are compared by exact equality with the upper-cased name, so only
            // upper-case entries in the hidden list can hide a category.
            if (!blockedCats.contains(ch.getName().toUpperCase()))
                finalList.add(ch);
        }

        Log.d(TAG, "filterAndSort: adjustedList is >>-<< " + finalList);

        return finalList;
    }

    public ArrayList<GridModel> getCachedCategories() {
        // channelsTab holds either the raw category array from fetchCategories or the
        // channel-carrying tabs written by the two-argument fetch; both are read as TabsModel.
        ArrayList<GridModel> cachedCats = Stash.getArrayList("channelsTab", TabsModel.class);
        Log.d(TAG, "getCachedCategories: cachedCats are >>--<< " + cachedCats);
        return filterAndSort(cachedCats);
    }

    /**
     * Narrows the per-tab result to the channels of the tab named cat, compared
     * case-insensitively. onSuccess runs once per matching tab and not at all when none matches.
     * This runs inside the two-argument fetch's callback, which fetchCachedChannels posts to the
     * UI thread. searchableChannels is narrowed to that single tab.
     */
    public void fetch(Activity activity, String cat, ApiCaller.OnSuccess<ArrayList<ChannelsModel>> onSuccess) throws Exception {
        fetch(activity, tabs -> {
            for(GridModel tab : tabs) {
                if (tab.getName().equalsIgnoreCase(cat)) {
                    Log.d("APITAG", "fetch: " + tab.getChannels());
                    ArrayList<GridModel> unfiltered = new ArrayList<>();
                    unfiltered.add(tab);
                    Stash.put("searchableChannels", unfiltered);

                    // The round trip through tmp_chnls produces the ChannelsModel list handed to
                    // onSuccess; the entry stays in Stash afterwards.
                    Stash.put("tmp_chnls", tab.getChannels());
                    ArrayList<ChannelsModel> cached = Stash.getArrayList("tmp_chnls", ChannelsModel.class);

                    onSuccess.success(cached);
                }
            }
        });
    }

    /**
     * Channels are attached only to tabs found under channelsTab, so the category list stored by
     * fetchCategories decides which response keys are used. A JSONException is only logged; any
     * other exception is rethrown as RuntimeException.
     */
    public void fetch(
            Activity activity,
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
            ) throws Exception {
        Log.d("APITAG", "fetch: ");
        VolleySingleton mInstance = VolleySingleton.getmInstance(activity);
        ApiCaller.shallClearCache(mInstance, isEmpty -> {
            // Any of the three keys missing forces a download, because the cached path reads
            // channelsPerTab and fetchCategories reads channelsTab.
            if (
                    isEmpty
                            || !ApiCaller.apiCacheExists("channelsTab")
                            || !ApiCaller.apiCacheExists("channelsData")
                            || !ApiCaller.apiCacheExists("channelsPerTab")
            ) {
                Log.d("APITAG", "fetch: else");
                Log.d(TAG, "fetch: fetching from url");
                URL url = null;
                try {
                    url = new URL(Constants.channel);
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
                    // Here data is an object keyed by category name with an array of channels per
                    // key, unlike the categories response, whose data is an array.
                    JSONObject allChannelsData = new JSONObject(data).getJSONObject("data");
                    Log.d("APITAG", "fetch: " + allChannelsData);

                    Stash.put("channelsData", allChannelsData);

                    // Create channelsPerTab
                    ArrayList<GridModel> channelsPerTab = new ArrayList<>();

                    // Get all channel tabs
                    ArrayList<TabsModel> tabsUnfiltered = Stash.getArrayList("channelsTab", TabsModel.class);
                    Log.d(TAG, "fetch: tabs prefetched are: " + tabsUnfiltered);

                    // Example: key sports holding two channels, with a cached tab named Sports,
                    // gives one tab whose object is the raw two-item array text and whose channels
                    // are the two parsed ChannelsModel entries. A key that matches no tab is
                    // ignored.
                    for (String catKey : ApiCaller.iterate(allChannelsData.keys())) {
                        JSONArray catChannels = allChannelsData.getJSONArray(catKey);
                        Log.d("APITAG", "fetch: " + catChannels);

                        for (TabsModel tabModel : tabsUnfiltered) {
                            Log.d(TAG, "fetch: tab: " + tabModel.getName() + " - " + catKey);
                            if (tabModel.getName().equalsIgnoreCase(catKey)) {
                                // The TypeToken carries the element type so Gson builds
                                // ChannelsModel instances, not generic maps.
                                ArrayList<ChannelsModel> cachedChannels = new GsonBuilder()
                                        .serializeNulls()
                                        .create()
                                        .fromJson(
                                                catChannels.toString(),
                                                new TypeToken<ArrayList<ChannelsModel>>(){}.getType()
                                        );
                                tabModel.setObject(catChannels.toString());
                                tabModel.setChannels(cachedChannels);
                                channelsPerTab.add(tabModel);
                            }
                        }

                    }

                    Stash.put("channelsPerTab", channelsPerTab);

                    // Overwriting channelsTab with the enriched tabs means a later cached category
                    // read returns tabs that carry their channels. The next download in
                    // fetchCategories replaces it with the bare array again.
                    Stash.put("channelsTab", channelsPerTab);
                    Log.d(TAG, "fetch: puting channelsTab - " + channelsPerTab);

                    storeApiTime(Constants.channel);

                    // Get the actual filtered tabs
                    fetchCachedChannels(activity, onSuccess);

                } catch (JSONException e) {
                    Log.e(TAG, "fetchChannels: ", e);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            } else {
                Log.d(TAG, "fetch: returning cached data");
                try {
                    fetchCachedChannels(activity, onSuccess);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });


    }

    /**
     * Intersects the filtered categories from fetchCategories with the enriched tabs in
     * channelsPerTab by name. It then runs filterAndSort again, so the result follows localTab
     * order without hidden names, saves it as searchableChannels and posts it to the UI thread.
     * fetchCategories calls back only with a non-empty list, so an empty category list means
     * onSuccess never runs. Exceptions thrown directly by fetchCategories are logged, not
     * rethrown.
     */
    private void fetchCachedChannels(
            Activity activity,
            ApiCaller.OnSuccess<ArrayList<GridModel>> onSuccess
    ) throws Exception {
        try {
            fetchCategories(activity, tabs -> {
                ArrayList<GridModel> cachedTabs = Stash.getArrayList("channelsPerTab", TabsModel.class);
                Log.d("APITAG", "fetchCachedChannels: " + cachedTabs.toString());
                ArrayList<GridModel> channelsPerTab = new ArrayList<>();
                for(GridModel tab : tabs) {
                    for(GridModel ch : cachedTabs) {
                        if (ch.getName().equalsIgnoreCase(tab.getName()))
                            channelsPerTab.add(ch);
                    }
                }

                ArrayList<GridModel> filtered = filterAndSort(channelsPerTab);

                Stash.put("searchableChannels", filtered);
                activity.runOnUiThread(() -> onSuccess.success(filtered));
            });
        } catch (Exception e) {
            Log.e(TAG, "fetchCachedChannels: ", e);
        }
    }


    /**
     * The URL string itself is the Stash key for the country list. A non-empty cached list returns
     * early; an empty list or a read error falls through to a fresh download.
     */
    public void fetchCountries(Activity activity, ApiCaller.OnSuccess<ArrayList<CountryModel>> onSuccess) {
        VolleySingleton mInstance = VolleySingleton.getmInstance(activity);
        ApiCaller.shallClearCache(mInstance, isEmpty -> {
            if (!isEmpty && ApiCaller.apiCacheExists(Constants.countries)) {
                try {
                    ArrayList<CountryModel> countries = Stash.getArrayList(Constants.countries, CountryModel.class);
                    if (!countries.isEmpty()) {
                        activity.runOnUiThread(() -> onSuccess.success(countries));
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "fetchByCountries: ", e);
                }
            }

            Log.d(TAG, "fetchCountries: fetching from url");
            URL url = null;
            try {
                url = new URL(Constants.countries);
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
                Log.d("TAG", "compress: ERROR: " + e.toString());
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
            Log.d("TAG", "data: " + data);

            // Store the response data
            try {
                JSONArray allCountries = new JSONObject(data).getJSONArray("data");

                Stash.put(Constants.countries, allCountries.toString());
                // The time goes under a separate key because Constants.countries already holds the
                // country list, and writing the time there would replace it.
                storeApiTime("countries_api_time");

                // The array string just stored is read back, so fresh and cached calls deliver the
                // same CountryModel form. Unlike the cached branch, this path calls onSuccess even
                // when the list is empty.
                ArrayList<CountryModel> countries = Stash.getArrayList(Constants.countries, CountryModel.class);
                activity.runOnUiThread(() -> onSuccess.success(countries));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Stores the current wall-clock time in epoch milliseconds; for categories and channels the
     * key is the endpoint URL.
     */
    private void storeApiTime(String api) {
        Calendar cal = Calendar.getInstance();

        Stash.put(api, cal.getTimeInMillis());
    }

    /**
     * Returns 0 when no time has been stored under the key.
     */
    private long getApiTime(String api) {
        return Stash.getLong(api, 0L);
    }
}
