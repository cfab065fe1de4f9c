/*
 * Common read view of a grid entry: id, name, image URL, object string and its channels, with name
 * filtering.
 */
package com.raltavex.tv.models;

import java.util.ArrayList;

public interface GridModel {

    ArrayList<ChannelsModel> getChannels();

    ArrayList<ChannelsModel> filterChannelsByName(String query);

    String getImage_url();


    int getId();

    String getName();


    String getObject();

}
