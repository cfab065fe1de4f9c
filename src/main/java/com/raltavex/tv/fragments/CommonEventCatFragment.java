/*
 * Shows event categories as a grid built on GridFragment. Each load fetches the event list, then
 * the category list, and keeps the categories whose names match an event. A click opens
 * EventsPerCatActivity for that category's name. While resumed, it loads at once and again every
 * serverListenTimeDelay minutes until onPause removes the pending run.
 */
package com.raltavex.tv.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.Stash;
import com.raltavex.tv.activities.EventsPerCatActivity;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;
import com.raltavex.tv.network.ApiCaller;

import java.util.ArrayList;

public class CommonEventCatFragment extends GridFragment {

    /**
     * Favourite taps are ignored, and only plain clicks lead anywhere.
     */
    Clicklistners clicklistners = new Clicklistners() {
        @Override
        public void click(ChannelsModel model) {
            EventsPerCatActivity.start(requireContext(), model.getName());
        }

        @Override
        public void favrouite(ChannelsModel model, boolean isfvrt) {

        }
    };
    private static final String TAG = "CommEvtCatFrag";
    private Handler apiHandler;
    private Runnable apiUpdate;

    /**
     * Stores the response under the eventResponse key in the fragment's arguments, which the
     * framework restores if it recreates the fragment.
     */
    public static CommonEventCatFragment newInstance(String eventResponse) {
        Bundle args = new Bundle();
        args.putString("eventResponse", eventResponse);
        CommonEventCatFragment fragment = new CommonEventCatFragment();
        fragment.setArguments(args);
        Log.d(TAG, "newInstance: " + eventResponse);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OK  onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.apiHandler = new Handler(Looper.getMainLooper());
        Activity activity = requireActivity();
        setupData(activity);
        long apiTime = Stash.getLong("serverListenTimeDelay", 30) * 60000;
        this.apiUpdate = new Runnable() {
            @Override
            public void run() {
                // This run has no visibility check, unlike the channel fragments, so it reloads
                // and reposts on every tick until onPause.
                CommonEventCatFragment.this.setupData(activity);
                apiHandler.postDelayed(this, apiTime);
            }
        };
        apiHandler.postDelayed(apiUpdate, apiTime);
        Log.d(TAG, "OK  onResume");
    }

    private void setupData(Activity activity) {
        Log.d(TAG, "setupData: setting up data");
        // The category fetch starts only inside the event callback, so both lists are present when
        // they are joined.
        ApiCaller.instance.getEventCalls().fetch(activity,
                 eventList-> {
                    ApiCaller.instance.getEventCalls().fetchCategories(requireActivity(), catList-> {
                             ArrayList<GridModel> currentList = new ArrayList<>();

                            // The result follows the order of the events, then the categories, and
                            // each match is added. Events [Football] and categories [football,
                            // FOOTBALL] yield both categories.
                            for (GridModel event : eventList) {
                                for (GridModel category : catList) {
                                    if (category.getName().equalsIgnoreCase(event.getName())) {
                                        currentList.add(category);
                                    }
                                }
                            }
                            // The unchanged-list skip applies only to a non-empty result, so an
                            // empty result is always passed to setList.
                            if (list != null&&!currentList.isEmpty()) {

                                if (currentList.toString().equals(list.toString())) {
                                    Log.d(TAG, "setupData: current and incomming lists are matching so no refresh");
                                    return;
                                }
                            }
                            // setupUI is called only after the new list and the listener are in
                            // place.
                            setList(currentList);
                            setClicklistners(clicklistners);
                            setupUI();
                        });
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending run ends the reload chain, and onResume starts a new one with a new
        // handler.
        apiHandler.removeCallbacks(apiUpdate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
