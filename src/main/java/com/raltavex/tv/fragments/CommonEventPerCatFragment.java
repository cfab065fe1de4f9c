/*
 * Groups the fragment's channel list by country on a background thread and shows each country as a
 * row in a recycler, regrouping on a timer while the fragment is resumed. onCreateView inflates
 * the binding and keeps its context; onResume groups once, then schedules a main-looper runnable
 * that regroups every interval, and onPause removes it. Each pass builds a country-to-channels
 * map, wraps each entry in a CountriesChannelModel and swaps in a new adapter on the UI thread.
 * Taps on a channel pick a link dialog, the player or a toast by how many streaming links it has.
 */
package com.raltavex.tv.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.adapters.CountriesWiseAdapter;
import com.raltavex.tv.databinding.FragmentCommonEventBinding;
import com.raltavex.tv.dialog.LinkDialog;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.CountriesChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class CommonEventPerCatFragment extends GridFragment {

    private static final String TAG = "CommonEventPerCatFrag";
    Context context;
    FragmentCommonEventBinding binding;
    ArrayList<ChannelsModel> channelsList = new ArrayList<>();
    CountriesWiseAdapter adapter;
    /**
     * Created anew in each onResume; onPause uses them, so it relies on onResume having run first.
     */
    private Handler apiCaller;
    private Runnable apiUpdate;


    public CommonEventPerCatFragment() {
        // Required empty public constructor
    }

    public CommonEventPerCatFragment(ArrayList<ChannelsModel> channelsList) {
        this.channelsList = channelsList;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "OK  onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "OK  onResume");
        try {
            getSorting();
        } catch (Exception e) {
            Log.e(TAG, "onResume: ", e);
        }
        apiCaller = new Handler(Looper.getMainLooper());
        // Refresh interval is stored in minutes
        long apiTime = ((Stash.getLong("serverListenTimeDelay", 30L)) * (60 * 1000L));
        // With the default of 30 minutes, apiTime is 30 × 60,000 = 1,800,000 ms.
        apiUpdate = new Runnable() {
            @Override
            public void run() {
                try {
                    getSorting();
                } catch (Exception e) {
                    Log.e(TAG, "onCreateView: ", e);
                }
                // Reposting itself makes the pass repeat every apiTime until removed; the first
                // timed pass comes one interval after the immediate one above.
                apiCaller.postDelayed(this, apiTime);
            }
        };
        apiCaller.postDelayed(apiUpdate, apiTime);
    }

    @Override
    public void onPause() {
        super.onPause();

        // This only drops the pending post; a grouping thread already running still finishes and
        // sets its adapter.
        apiCaller.removeCallbacks(apiUpdate);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = FragmentCommonEventBinding.inflate(inflater, container, false);
        // This context is shared by the adapter, the dialogs and the toast in the click listener.
        context = binding.getRoot().getContext();
        binding.recycler.setHasFixedSize(false);
        binding.getRoot().setBackgroundColor(getResources().getColor(R.color.dark));


        return binding.getRoot();
    }


    private void getSorting() {
        Activity activity = requireActivity();
        new Thread(() -> {
            // Each pass fills its own list, so an adapter built from an earlier or overlapping
            // pass keeps its own list.
            ArrayList<CountriesChannelModel> countriesChannel = new ArrayList<>();

            HashMap<String, ArrayList<ChannelsModel>> channelsHashMap = new HashMap<>();

            // The list is set by the one-argument constructor; with the empty constructor, as
            // when the system recreates the fragment, it is empty and no rows are shown.
            for (ChannelsModel item : channelsList) {
                // Channels sharing a country value share one bucket: countries A, B, A give two
                // rows, A with two channels and B with one. HashMap iteration order means row
                // order is not fixed between passes.
                if (!channelsHashMap.containsKey(item.getCountry())) {
                    channelsHashMap.put(item.getCountry(), new ArrayList<>());
                }
                // The bucket was put just above if absent, so this lookup finds it.
                Objects.requireNonNull(channelsHashMap.get(item.getCountry())).add(item);
            }
            for (Map.Entry<String, ArrayList<ChannelsModel>> entry : channelsHashMap.entrySet()) {
                CountriesChannelModel countryChannels = new CountriesChannelModel();
                countryChannels.setName(entry.getKey());
                countryChannels.setChannelsList(entry.getValue());
                countriesChannel.add(countryChannels);
            }

            Log.d(TAG, "getSorting: " + countriesChannel);
            // The activity is taken before the thread starts, as the fragment may be detached when
            // grouping finishes.
            activity.runOnUiThread(() -> {
                // Each pass installs a fresh layout manager and adapter, so the list is rebuilt
                // rather than updated in place.
                binding.recycler.setLayoutManager(new LinearLayoutManager(context));
                adapter = new CountriesWiseAdapter(context, countriesChannel, clicklistners, 1);
                binding.recycler.setAdapter(adapter);
            });
        }).start();
    }


    Clicklistners clicklistners = new Clicklistners() {
        @Override
        public void click(ChannelsModel channel) {
            // The title is stored before any dialog opens, on every path including the no-link
            // toast.
            Stash.put("VIDEO_TITLE", channel.getName());
            // More than one link lets the user choose in LinkDialog; exactly one plays at once
            // with that link's token.
            if (channel.getStreamingLinks().size() > 1) {
                new LinkDialog(context, channel).show();
            } else {
                if (channel.getStreamingLinks().size() == 0) {
                    Toast.makeText(context, "No Streaming link found", Toast.LENGTH_SHORT).show();
                } else {

                    new VideoPlayerDialog(context, channel.getStreamingLinks().get(0), channel, channel.getStreamingLinks().get(0).getToken()).showStream();
                }

            }
        }

        @Override
        public void favrouite(ChannelsModel channel, boolean isFvrt) {

        }
    };
}
