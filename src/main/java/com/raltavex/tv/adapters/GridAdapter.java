/*
 * Renders each GridModel as a row that holds a nested grid of that row's channels, drawn by a dark
 * ChannelsAdapter. The number of grid columns comes from the screen width at 150 dp per column.
 * Every nested grid uses one RecycledViewPool, so channel card views can be reused across rows.
 */
package com.raltavex.tv.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.models.GridModel;

import java.util.ArrayList;

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.GridVH> {
    /**
     * Created once per adapter and given to every nested RecyclerView bound below.
     */
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    Context context;
    ArrayList<GridModel> list;
    Clicklistners clicklistners;

    public GridAdapter(Context context, ArrayList<GridModel> list, Clicklistners clicklistners) {
        this.context = context;
        this.list = list;
        this.clicklistners = clicklistners;
    }

    @NonNull
    @Override
    public GridVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GridVH(LayoutInflater.from(context).inflate(R.layout.fragment_grid_dark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GridVH holder, int position) {
        GridModel model = list.get(position);

        Stash.getArrayList("newList",String.class);

        // For example, 1080 px wide at density 2.0 is 540 dp; 540 / 150 = 3.6, plus 0.5 gives 4.1,
        // so there are 4 columns.
        int noOfColumns = calculateNoOfColumns(context.getApplicationContext(), 150);

        GridLayoutManager layoutManager = new GridLayoutManager(holder.recyclerView.getContext(), noOfColumns);
        layoutManager.setInitialPrefetchItemCount(list.size());

        // A fresh nested adapter is built on every bind from this row's own channels.
        ChannelsAdapter channelsAdapter = new ChannelsAdapter(context, model.getChannels(), clicklistners, 1);

        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(channelsAdapter);
        holder.recyclerView.setRecycledViewPool(viewPool);
    }

    /**
     * Rounds screen width divided by column width to the nearest whole number; screens narrower
     * than half a column (75 dp for 150) give 0.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder never reads it.
        if (list == null || list.isEmpty()){
            return 0;
        }
        return list.size();
    }

    public class GridVH extends RecyclerView.ViewHolder{
        RecyclerView recyclerView;

        public GridVH(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.recycler);
        }
    }
}
