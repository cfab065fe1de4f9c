/*
 * Shows a list of grid items as a multi-column recycler grid. Each time the list is set or the UI
 * is set up, the items are turned into channel models and wrapped in a new adapter. The column
 * count comes from the screen width divided by 150 dp. The binding and context are only assigned
 * in onCreateView, so setList and setupUI depend on the view already existing.
 */
package com.raltavex.tv.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.adapters.ChannelsAdapter;
import com.raltavex.tv.databinding.FragmentGridDarkBinding;
import com.raltavex.tv.models.ChannelsModel;
import com.raltavex.tv.models.GridModel;

import java.util.ArrayList;

public class GridFragment extends Fragment {
    public GridFragment() {
        // Required empty public constructor
    }
    FragmentGridDarkBinding binding;
    Context context;
    String title;
    ChannelsAdapter adapter;
    Clicklistners clicklistners;

    private final String TAG = "grid-fragment";

    ArrayList<GridModel> list;

    /**
     * The values are kept only in fields, so an instance built through the empty constructor has a
     * null title, list and listener.
     */
    public GridFragment(String title, ArrayList<GridModel> list, Clicklistners clicklistners) {
        this.title = title;
        this.list = list;
        this.clicklistners = clicklistners;
    }
    public ArrayList<GridModel> getList() {
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setList(ArrayList<GridModel> list) {
        // A null list throws here, before any field changes.
        Log.d(TAG, "setList "+list.size());
        this.list = list;
        // The adapter and layout manager are built on the caller's thread, and only the adapter
        // swap runs on the UI thread.
        ChannelsAdapter channelsAdapter = getChannelsAdapter();

        // The freshly built adapter replaces the old one on the recycler, with the new layout
        // manager.
        requireActivity().runOnUiThread(() -> {
            adapter = channelsAdapter;
            binding.recycler.setAdapter(adapter);

            adapter.notifyDataSetChanged();
            binding.indeterminateBar.setVisibility(View.GONE);
        });

    }

    /**
     * The prefetch count is set to the full list size. Each GridModel carries over only its name,
     * image URL and id, and the other ChannelsModel fields get null, false or -1.
     */
    private ChannelsAdapter getChannelsAdapter() {
        int noOfColumns = calculateNoOfColumns(context.getApplicationContext(), 150);
        GridLayoutManager layoutManager = new GridLayoutManager(binding.recycler.getContext(), noOfColumns);
        layoutManager.setInitialPrefetchItemCount(list.size());
        binding.recycler.setLayoutManager(layoutManager);
        ArrayList<ChannelsModel> channelsModels = new ArrayList<>();
        for (GridModel gridModel : list) {
            channelsModels.add(new ChannelsModel(null,gridModel.getName(),null,null,gridModel.getImage_url(),false,null,null,gridModel.getId(),-1));
        }

        return new ChannelsAdapter(context, channelsModels, clicklistners,1);
    }
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // For example, 1080 px at density 2.625 gives 411.4 dp, and 411.4 / 150 = 2.74, plus 0.5
        // truncates to 3 columns. Widths under 75 dp give 0.
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) ((screenWidthDp / columnWidthDp) + 0.5); // +0.5 for correct rounding to int.
    }

    public Clicklistners getClicklistners() {
        return clicklistners;
    }

    public void setClicklistners(Clicklistners clicklistners) {
        this.clicklistners = clicklistners;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentGridDarkBinding.inflate(inflater, container, false);
        View view = binding.getRoot();
        // This context is reused later by getChannelsAdapter for the column calculation and the
        // adapter.
        this.context = view.getContext();
        Log.d(TAG, "onCreateView: Ended");
        return view;
    }


    void setupUI(){

        // Before the fragment is attached, the call returns silently and leaves no adapter in
        // place.
        if(!isAdded())return;
        requireActivity().runOnUiThread(() -> {
               adapter = getChannelsAdapter();
            binding.recycler.setAdapter(adapter);
        });
   }




}
