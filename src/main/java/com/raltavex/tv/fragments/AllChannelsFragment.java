/*
 * Picks the all-channels screen from the legacy_view setting in Stash. It returns the tabbed
 * fragment when the setting is true, which is also the default, and otherwise the categorized
 * grid; both get the given view model.
 */
package com.raltavex.tv.fragments;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.raltavex.tv.Stash;
import com.raltavex.tv.base.NetworkViewModel;

public class AllChannelsFragment {
    public static Fragment start(NetworkViewModel nvm) {
        boolean legacyView= Stash.getBoolean("legacy_view", true);
        Log.d("AllChannelsFragmentTAG", "start: legacyView is "+legacyView+ " Stash= ");
        Log.d("AllChannelsFragmentTAG", "setTabs: STASH=" + Stash.getString("search-query", ""));
        if (legacyView) {
            return new AllChannelsTabedFragment(nvm);
        } else {
            return new AllChannelsCategorizedFragment(nvm);
        }
    }
}
