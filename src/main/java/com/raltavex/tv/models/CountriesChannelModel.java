/*
 * Groups a country's name and id with its channels. The list constructor copies the channels,
 * while setChannelsList keeps the list it is given.
 */
package com.raltavex.tv.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One country section: the country's name, its id from the server's country list and its
 * channels.
 */
public class CountriesChannelModel {
    int id;
    String name;
    ArrayList<ChannelsModel> channelsList;

    /**
     * Leaves the id at 0 and the name and list null until the setters run.
     */
    public CountriesChannelModel() {
    }

    public CountriesChannelModel(String name, List<ChannelsModel> channelsList) {
        this.name = name;
        // Copied, so later changes to the caller's list do not reach this section; the id stays 0
        // until setId is called.
        this.channelsList = new ArrayList<>(channelsList);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the stored list itself, so changes made through it change this section.
     */
    public ArrayList<ChannelsModel> getChannelsList() {
        return channelsList;
    }

    public void setChannelsList(ArrayList<ChannelsModel> channelsList) {
        this.channelsList = channelsList;
    }

    @Override
    public String toString() {
        return "CountriesChannelModel{id=" + id + ", name='" + name + "', channelsList=" + channelsList + '}';
    }
}
