/*
 * Holds tab and channel lists loaded through ApiCaller's channel calls and passes them to
 * listeners. Each fetch method first loads categories, then loads tabs with their channels in a
 * nested callback. A boolean flag per method skips a repeat call while that method's request is
 * pending. fetchTabsWithChannels sends its result through setAllTabsWithChannels, which also
 * builds the flattened channel list. fetchTabsOnly stores its tab result directly, without
 * notifying anyone. getFilteredChannels searches whatever allTabsWithChannels holds when it is
 * called.
 */
package com.raltavex.tv.base;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.raltavex.tv.fragments.AllChannelsTabedFragment;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.models.SearchResultSection;
import com.raltavex.tv.network.ApiCaller;

import java.util.ArrayList;

public class NetworkViewModel extends ViewModel {
    private final String TAG = "network-vm";

    // region: Events
    public OnListUpdate onTabsOnlyUpdate = null;
    /**
     * Must be non-null for setAllTabsWithChannels to rebuild allChannelsOfAllTabs and fire
     * onAllChannels.
     */
    public OnListUpdate onAllTabsWithChannelsUpdate = null;
    public OnAllChannels onAllChannels = null;
    // endregion

    // region: Tabs
    private ArrayList<GridModel> tabsOnly = new ArrayList<>();
    private ArrayList<GridModel> allTabsWithChannels = new ArrayList<>();
    /**
     * Rebuilt in place with clear and addAll, so the list returned by getAllChannelsOfAllTabs
     * stays the same object across loads.
     */
    private ArrayList<ChannelsModel> allChannelsOfAllTabs = new ArrayList<>();
    // endregion

    private boolean allChannelsRequested = false;
    /**
     * True while a fetchTabsOnly request is pending; setTabsOnly clears it when categories arrive,
     * and the catch block clears it if the call throws.
     */
    private boolean tabsRequested = false;

    // region: GetSet
    public ArrayList<GridModel> getTabsOnly() {
        return this.tabsOnly;
    }

    private void setTabsOnly(ArrayList<GridModel> gridModels) {
        this.tabsRequested = false;
        this.tabsOnly = gridModels;
        if (this.onTabsOnlyUpdate != null) this.onTabsOnlyUpdate.onUpdate(gridModels);
    }

    /**
     * After setAllTabsWithChannels this is the same list object as allTabsWithChannels; the direct
     * assignment in fetchTabsOnly leaves it unchanged.
     */
    private ArrayList<GridModel> currentTabs = new ArrayList<>();

    public ArrayList<GridModel> getCurrentTabs() {
        return this.currentTabs;
    }


    public ArrayList<GridModel> getAllTabsWithChannels() {
        return this.allTabsWithChannels;
    }

    /**
     * Filters channels based on search query and returns sections
     * @param query The search query to filter channel names
     * @return ArrayList of SearchResultSection objects containing filtered channels
     */
    public ArrayList<SearchResultSection> getFilteredChannels(String query) {
        // A tab whose filtered list is null or empty adds no section, so no loaded tabs or no
        // match gives an empty list; with tabs A, B and C matching only in A and C, the result has
        // two sections in that order.
        ArrayList<SearchResultSection> sections = new ArrayList<>();

        Log.d("Search", "Getting filtered channels for query: " + query);
        Log.d("Search", "Current tabs size: " + (allTabsWithChannels != null ? allTabsWithChannels.size() : "null"));

        // allTabsWithChannels holds every tab together with its channels
        if (allTabsWithChannels != null) {
            for (GridModel tab : allTabsWithChannels) {
                ArrayList<ChannelsModel> filteredChannels = tab.filterChannelsByName(query);
                Log.d("Search", "Tab: " + tab.getName() + " filtered size: " + (filteredChannels != null ? filteredChannels.size() : "null"));
                if (filteredChannels != null && !filteredChannels.isEmpty()) {
                    SearchResultSection section = new SearchResultSection(tab.getName(), filteredChannels);
                    sections.add(section);
                }
            }
        }

        return sections;
    }

    private void setAllTabsWithChannels(ArrayList<GridModel> gridModels) {
        Log.d(TAG, "setAllTabsWithChannels: setAllTabsWithChannels " + gridModels);
        this.allTabsWithChannels = gridModels;
        // Both fields share one list object, so a change made through either getter shows in the
        // other.
        this.currentTabs = gridModels;


        if (this.onAllTabsWithChannelsUpdate != null) {
            this.onAllTabsWithChannelsUpdate.onUpdate(gridModels);

            // Clearing first keeps repeated loads from adding duplicates; two tabs of 3 and 5
            // channels give 8 entries, in tab order.
            allChannelsOfAllTabs.clear();
            for(GridModel tab: gridModels) {
                allChannelsOfAllTabs.addAll(tab.getChannels());
            }

            if (this.onAllChannels != null) {
                this.onAllChannels.onAllChannels(allChannelsOfAllTabs);
            }
        }
    }

    public ArrayList<ChannelsModel> getAllChannelsOfAllTabs() {
        return this.allChannelsOfAllTabs;
    }
    // endregion

    public void fetchTabsOnly(Activity act) {
        try {
            if (!this.tabsRequested) {
                this.tabsRequested = true;
                // setTabsOnly runs before the second fetch starts, so the flag clears and the tabs
                // listener fires as soon as categories arrive.
                ApiCaller.instance.getChannelCalls().fetchCategories(act, categs -> {
                    this.setTabsOnly(categs);
                    try {
                        ApiCaller.instance.getChannelCalls().fetch(act, tabs -> {
                            // Assigned directly, so no listener fires and currentTabs and
                            // allChannelsOfAllTabs keep their old contents.
                            this.allTabsWithChannels = tabs;
                        });
                    } catch (Exception e) {
                        Log.e(TAG, "fetchTabsOnly: ", e);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "fetchTabsOnly: ", e);
            // Resets the flag so that the next call tries again.
            this.tabsRequested = false;
        }
    }

    public void fetchTabsWithChannels(Activity act) {
        try {
            if (!this.allChannelsRequested) {
                this.allChannelsRequested = true;
                ApiCaller.instance.getChannelCalls().fetchCategories(act, categs -> {
                    Log.d(TAG, "fetchTabsWithChannels: categories are >> " + categs);

                    // The categories are only logged. The flag clears here, before the channel
                    // fetch returns, so a call made in between starts a new request.
                    this.allChannelsRequested = false;

                    try {
                        // The fetched tabs go to setAllTabsWithChannels, which stores them and
                        // notifies the listeners.
                        ApiCaller.instance.getChannelCalls().fetch(act, this::setAllTabsWithChannels);
                    } catch (Exception e) {
                        Log.e(TAG, "getData: ", e);
                    }

                });
            }
        } catch (Exception e) {
            // Resets the flag so that the next call tries again.
            this.allChannelsRequested = false;
            Log.e(TAG, "fetchTabsWithChannels: ", e);
        }
    }

    public String searchFilter = "";

    public AllChannelsTabedFragment.ViewPagerAdapter adapter;

    /**
     * Receives the whole tab list from setTabsOnly or setAllTabsWithChannels.
     */
    public interface OnListUpdate {
        void onUpdate(ArrayList<GridModel> gm);
    }

    /**
     * Receives the allChannelsOfAllTabs field itself, which is cleared and refilled on the next
     * load.
     */
    public interface OnAllChannels {
        void onAllChannels(ArrayList<ChannelsModel> cm);
    }
}
