/*
 * Shows all channel categories as one grid built on GridFragment and keeps it current by polling.
 * While resumed, it registers setTabs as the view model's tabs-only callback and fetches at once.
 * It then reposts a fetch every serverListenTimeDelay minutes until onPause removes it or the
 * fragment stops being visible. setTabs swaps in a new list only when its text form differs from
 * the one shown, and onOrientationChanged fits the column count to the screen width.
 */
package com.raltavex.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.Stash;
import com.raltavex.tv.activities.ChannelsActivity;
import com.raltavex.tv.base.NetworkViewModel;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;

import java.util.ArrayList;

public class AllChannelsCategorizedFragment extends GridFragment {

    private String TAG = "all-Channels-cat-frag";
    /**
     * Set only by the one-argument constructor, and onResume uses it directly.
     */
    private NetworkViewModel nvm;
    private Handler apiCaller;
    private Runnable apiUpdate;

    public AllChannelsCategorizedFragment() {
    }

    public AllChannelsCategorizedFragment(NetworkViewModel nvm) {
        this.nvm = nvm;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (list != null && !list.isEmpty()) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return super.onCreateView(inflater,container,savedInstanceState);
        }
    }

    void setTabs(ArrayList<GridModel> listLoaded) {
        Log.d(TAG, "getTabs: listLoaded " + listLoaded.size());
        // Lists are compared by their toString output, so a reload whose items print the same is
        // treated as unchanged and skipped.
        if (list != null) {
            if (listLoaded.toString().equals(list.toString())) {
                return;
            }
        }
        // A hidden fragment ignores the update and keeps its old list, so a later differing fetch
        // that arrives while it is visible is still applied.
        if (!isVisible()) {
            return;
        }
        super.setList(listLoaded);
        // A category click opens ChannelsActivity with that model's id and name, while the
        // favourite callback only logs.
        super.setClicklistners(new Clicklistners() {
            @Override
            public void click(ChannelsModel model) {
                Log.d(TAG, "click: clicked " + model);
                ChannelsActivity.start(requireContext(), model.getID(), model.getName());
            }

            @Override
            public void favrouite(ChannelsModel model, boolean isfvrt) {
                Log.d(TAG, "favrouite: " + model.getID() + " is favourite " + isfvrt);
            }
        });
        setupUI();
        Log.d(TAG, "getTabs: progressbar dismissed");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.apiCaller = new Handler(Looper.getMainLooper());
        nvm.onTabsOnlyUpdate = this::setTabs;
        nvm.fetchTabsOnly(requireActivity());

        // The stored delay is in minutes. The default of 30 gives 30 × 60000 = 1,800,000 ms
        // between fetches.
        long apiTime = Stash.getLong("serverListenTimeDelay", 30) * 60000;
        this.apiUpdate = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCreateView: callingPostDelayed");
                // The runnable reposts itself only while the fragment is visible and only if the
                // fetch did not throw. Either case ends the chain until the next onResume.
                if (AllChannelsCategorizedFragment.this.isVisible()) {
                    try {

                        nvm.fetchTabsOnly(requireActivity());
                        apiCaller.postDelayed(this, apiTime);
                    } catch (Exception e) {
                        Log.e(TAG, "onCreateView: ", e);
                    }
                }
            }
        };
        apiCaller.postDelayed(apiUpdate, apiTime);
        nvm.onTabsOnlyUpdate = this::setTabs;
        nvm.fetchTabsOnly(requireActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending fetch so no polling continues while paused.
        apiCaller.removeCallbacks(apiUpdate);
    }

    public void onOrientationChanged() {
        // Method to handle orientation changes
        if (binding != null && binding.recycler != null) {
            if (binding.recycler.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) binding.recycler.getLayoutManager();
                layoutManager.setSpanCount(calculateNumberOfColumns(requireContext()));
                binding.recycler.requestLayout(); // Force a layout pass
            }
        }
    }

    private int calculateNumberOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        float columnWidthDp = 150; // Width of each column in dp
        // Adding 0.5 before truncating rounds to the nearest column count. A 411 dp wide screen
        // gives 411 / 150 = 2.74, plus 0.5 is 3.24, which truncates to 3 columns.
        return (int) (dpWidth / columnWidthDp + 0.5);
    }
}
