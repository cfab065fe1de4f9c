/*
 * Static helpers: name filtering of channel lists, and checks for network access and TV hardware.
 */
package com.raltavex.tv;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raltavex.tv.models.ChannelsModel;

import java.util.ArrayList;

public class Utils {


    /**
     * A null, empty or blank name returns the same list object, not a copy. Otherwise it builds a
     * new list, with a case-insensitive substring match. "bbc" keeps "BBC One". Every channel
     * needs a non-null name.
     */
    public static ArrayList<ChannelsModel> filterChannelsByName(ArrayList<ChannelsModel> channels, String name) {
        if (name == null || name.isEmpty() || name.isBlank()) {
            return channels;
        }
        ArrayList<ChannelsModel> filteredChannels = new ArrayList<>();
        for (ChannelsModel channel : channels) {
            if (channel.getName().toLowerCase().contains(name.toLowerCase())) {
                filteredChannels.add(channel);
            }
        }
        return filteredChannels;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True while still connecting. False when there is no active network.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isRunningOnTV(Context context) {
        boolean isTVDevice = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            // Leanback is the Android TV feature flag. Any exception leaves the result false and
            // is only logged.
            isTVDevice = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        } catch (Exception e) {
            Log.d("VideoPlayerDialogTAG", "isRunningOnTV: " + e.getMessage());
        }
        return isTVDevice;
    }
}
