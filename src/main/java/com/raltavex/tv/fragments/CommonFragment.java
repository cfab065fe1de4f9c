/*
 * Shows TV channels grouped into country sections, ordered by ids that it downloads from a server.
 * The channels handed to the constructor are grouped by country in onCreateView, in the order
 * countries first appear. getSorting then fetches the country list on a background thread and
 * moves to the UI thread to assign ids, sort, attach the adapter and hide the progress bar.
 * Channel taps reach clicklistners, which picks a link dialog, direct playback or a toast by link
 * count. updateColumnCount and refreshAdapter let other code re-lay out or redraw the list once
 * the view exists.
 */
package com.raltavex.tv.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimaps;
import com.raltavex.tv.Constants;
import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.Stash;
import com.raltavex.tv.adapters.CountriesWiseAdapter;
import com.raltavex.tv.databinding.FragmentCommonBinding;
import com.raltavex.tv.dialog.LinkDialog;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.CountriesChannelModel;
import com.raltavex.tv.models.StreamLinksModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonFragment extends Fragment {
    /**
     * Stays null until the UI-thread step of getSorting runs, so refreshAdapter does nothing
     * before the download finishes.
     */
    CountriesWiseAdapter adapter;
    FragmentCommonBinding binding;
    Context context;
    /**
     * One entry per distinct country, rebuilt on each onCreateView and then reordered by server id
     * in getSorting.
     */
    ArrayList<CountriesChannelModel> countriesChannel;
    ArrayList<String> newList = new ArrayList<>();
    /**
     * Read from Stash, with an empty list as the fallback when nothing is stored under that key.
     */
    ArrayList<ChannelsModel> favrtList;
    ArrayList<ChannelsModel> channelsList = new ArrayList<>();
    Clicklistners clicklistners = new Clicklistners() {
        @Override
        public void click(ChannelsModel channel) {
            Log.d("COMMONTAG", "click: common clicked");
            Log.d(TAG, "click: channel= " + channel.toString());

            // Stored before any dialog opens, so whichever dialog is chosen below can read the
            // channel name from Stash.
            Stash.put("VIDEO_TITLE", channel.getName());

            // Chosen by link count: three links open a picker, zero shows a toast, and exactly one
            // plays at once.
            if (channel.getStreamingLinks().size() > 1) {
                LinkDialog linkDialog = new LinkDialog(context, channel);
                linkDialog.show();
            } else if (channel.getStreamingLinks().size() == 0) {
                Toast.makeText(context, "No Streaming link found", Toast.LENGTH_SHORT).show();
            } else {
                // The single link is passed together with its own token.
                VideoPlayerDialog dialog = new VideoPlayerDialog(context, channel.getStreamingLinks().get(0), channel, channel.getStreamingLinks().get(0).getToken());
                dialog.showStream();
            }


        }

        @Override
        public void favrouite(ChannelsModel channel, boolean isfvrt) {
        }
    };
    String title;
    private final String TAG = "common-frag";
    /**
     * Passed through to CountriesWiseAdapter; stays 0 unless the two-argument list constructor
     * sets it.
     */
    private int viewType = 0;

    public CommonFragment() {
    }

    public CommonFragment(String title) {
        this.title = title;
    }

    /**
     * This is the only constructor that sets channelsList, which onCreateView depends on; the
     * others leave it empty. The arguments are plain fields rather than a Bundle, so they are lost
     * if the system recreates the fragment, which then shows no channels.
     */
    public CommonFragment(ArrayList<ChannelsModel> channels, int viewType) {
        channelsList = channels;
        this.viewType = viewType;
        Log.d(TAG, "CommonFragment: " + channelsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        binding = FragmentCommonBinding.inflate(inflater, container, false);


        final View root = binding.getRoot();

        // Taken from the inflated view; the click handler and the adapter both use it later.
        context = root.getContext();

        countriesChannel = new ArrayList<>();


        binding.recycler.setHasFixedSize(false);

        favrtList = Stash.getArrayList("favrtList", ChannelsModel.class);
        if (favrtList == null) {
            favrtList = new ArrayList<>();
        }
        // Any exception while grouping is logged, and getSorting is then not started.
        try {
            ArrayList<String> listForCountries = new ArrayList<>();

            // Group channels by country, remembering the order in which countries appear
            ListMultimap<String, ChannelsModel> mapping = Multimaps.index(channelsList, channel -> {
                // The key function runs once per channel, so this list records every country with
                // duplicates, e.g. [IN, US, IN].
                listForCountries.add(channel.getCountry());
                return channel.getCountry();
            });

            // Drops duplicates but keeps first-seen order, so [IN, US, IN] becomes [IN, US];
            // mapping.get returns that country's channels in their input order.
            Set<String> hashSetCountriesList = new LinkedHashSet<>(listForCountries);
            for (String key : hashSetCountriesList) {
                countriesChannel.add(new CountriesChannelModel(key, mapping.get(key)));
            }

            Stash.put("newList", newList);

            // Runs asynchronously, so onCreateView returns with the progress bar still showing and
            // no adapter set yet.
            getSorting();

        } catch (Exception e) {
            Log.e(TAG, "onCreateView: ", e);
        }
        return root;
    }

    @Override
    public void onResume() {
        Log.d("COMMONTAG", "onResume: common resumed");
        super.onResume();
    }

    /**
     * Loads the country order from the server, sorts the country sections by id
     * and then shows them in the list.
     */
    private void getSorting() {
        // The download runs off the main thread, because Android rejects network calls made on the
        // UI thread.
        new Thread(() -> {
            URL url = null;
            try {
                url = new URL(Constants.countries);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            BufferedReader in = null;
            try {
                in = new BufferedReader(
                        new InputStreamReader(url != null ? url.openStream() : null));
            } catch (IOException e) {
                Log.d(TAG, "compress: ERROR: " + e.toString());
                e.printStackTrace();
            }
            String inputLine;
            StringBuffer buffer = new StringBuffer();
            while (true) {
                try {
                    // Reads until readLine returns null; an IOException part way stops the loop
                    // and keeps the lines read so far.
                    if ((inputLine = in != null ? in.readLine() : null) == null) break;
                    buffer.append(inputLine);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Lines are joined without separators, which JSON parsing does not need.
            String data = buffer.toString();
            Log.d(TAG, "data: Countries -> " + data);
            // Skips the UI update when the fragment is no longer attached, since requireActivity
            // would otherwise throw.
            if (isAdded()) {
                requireActivity().runOnUiThread(() -> {
                    try {
                        // A failed download leaves data empty, and the JSONException from parsing
                        // it is caught below. The sections then keep their first-seen order.
                        JSONObject obj = new JSONObject(data);
                        JSONArray jsonArray = obj.getJSONArray("data");

                        // Expects {"data":[{"name":...,"id":...}]}; each entry is matched by exact
                        // name against every section, and sections missing from the response keep
                        // the id their model already holds.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            for (int j = 0; j < countriesChannel.size(); j++) {
                                if (countriesChannel.get(j).getName().equals(object.getString("name"))) {
                                    countriesChannel.get(j).setId(object.getInt("id"));
                                }
                            }
                        }
                        // Comparator.comparing needs API 24; on older devices the sections stay in
                        // first-seen order. The sort is stable, so sections with equal ids also
                        // keep that order.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Collections.sort(countriesChannel, Comparator.comparing(CountriesChannelModel::getId));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Reached even after a JSONException, so the list still appears, just
                    // unsorted.
                    binding.recycler.setLayoutManager(new LinearLayoutManager(context));
                    adapter = new CountriesWiseAdapter(context, countriesChannel, clicklistners, viewType);
                    binding.recycler.setAdapter(adapter);
                    binding.indeterminateBar.setVisibility(View.GONE);
                });
            }
        }).start();
    }

    /**
     * Update RecyclerView column count when sort mode changes
     * Calculates proper column count based on screen width
     */
    public void updateColumnCount() {
        // Returns early when called before the view is created.
        if (binding == null || binding.recycler == null) return;

        // Target column width in dp, given to calculateNoOfColumns to derive the span count.
        float columnWidthDp = 150f;

        // Update all nested RecyclerViews (for grid layout items)
        for (int i = 0; i < binding.recycler.getChildCount(); i++) {
            // Only children currently attached to the outer list are visited.
            View child = binding.recycler.getChildAt(i);
            if (child instanceof RecyclerView) {
                RecyclerView nestedRecycler = (RecyclerView) child;
                if (nestedRecycler.getLayoutManager() instanceof GridLayoutManager) {
                    // requireContext throws if the fragment is detached when this runs.
                    int calculatedColumns = CountriesWiseAdapter.calculateNoOfColumns(requireContext(), columnWidthDp);
                    ((GridLayoutManager) nestedRecycler.getLayoutManager()).setSpanCount(calculatedColumns);
                    nestedRecycler.requestLayout();
                }
            }
        }

        // Update main RecyclerView if it's a GridLayoutManager
        if (binding.recycler.getLayoutManager() instanceof GridLayoutManager) {
            int calculatedColumns = CountriesWiseAdapter.calculateNoOfColumns(requireContext(), columnWidthDp);
            ((GridLayoutManager) binding.recycler.getLayoutManager()).setSpanCount(calculatedColumns);
            binding.recycler.requestLayout();
        }

        // Notify adapter changes
        if (binding.recycler.getAdapter() != null) {
            // Rebinds every row so that the new span counts take effect.
            binding.recycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Refresh adapter after sort mode change
     */
    public void refreshAdapter() {
        // Does nothing until getSorting has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


}
