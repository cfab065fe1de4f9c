/*
 * Callback contract for choosing a channel and toggling its favourite state.
 */
package com.raltavex.tv;

import com.raltavex.tv.models.ChannelsModel;

public interface Clicklistners {
    public void click(ChannelsModel data);
    public void favrouite(ChannelsModel channelsModel,boolean isAdd);
}
