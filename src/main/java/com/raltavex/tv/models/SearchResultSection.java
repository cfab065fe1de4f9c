/*
 * Pairs a tab name with the channels found under it. The list reference is stored and returned as
 * given, not copied.
 */
package com.raltavex.tv.models;

import java.util.ArrayList;

public class SearchResultSection {
    private String tabName;
    private ArrayList<ChannelsModel> channels;

    public SearchResultSection(String tabName, ArrayList<ChannelsModel> channels) {
        this.tabName = tabName;
        this.channels = channels;
    }

    public String getTabName() {
        return tabName;
    }

    public ArrayList<ChannelsModel> getChannels() {
        return channels;
    }
}
