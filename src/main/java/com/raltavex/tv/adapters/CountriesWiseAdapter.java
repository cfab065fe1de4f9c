/*
 * Lists countries as rows, each showing a name above its own grid of channels. Each row builds a
 * GridLayoutManager sized by calculateNoOfColumns and a ChannelsAdapter for that country's
 * channels. All inner grids share one RecycledViewPool, and the adapter's fixed viewType picks the
 * row layout and is passed on to the channel cards.
 */
package com.raltavex.tv.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavex.tv.Clicklistners;
import com.raltavex.tv.R;
import com.raltavex.tv.models.CountriesChannelModel;

import java.util.ArrayList;

/**
 * One row per country: the country's name over a grid of its channel cards. viewType 1 gives the
 * dark row and cards, any other value the light ones.
 */
public class CountriesWiseAdapter extends RecyclerView.Adapter<CountriesWiseAdapter.CountryVH> {
    /**
     * A single pool is shared by every inner grid, so channel cards scrolled out of one country's
     * row can be reused in another's.
     */
    private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
    Context context;
    ArrayList<CountriesChannelModel> list;
    Clicklistners clicklistners;
    private final int viewType;

    public CountriesWiseAdapter(Context context, ArrayList<CountriesChannelModel> list, Clicklistners clicklistners, int viewType) {
        this.context = context;
        this.list = list;
        this.clicklistners = clicklistners;
        this.viewType = viewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the constructor's viewType, which makes the viewType parameter of
        // onCreateViewHolder equal to that field.
        return viewType;
    }

    @NonNull
    @Override
    public CountryVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.countries_wise_dark : R.layout.countries_wise;
        return new CountryVH(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CountryVH holder, int position) {
        CountriesChannelModel model = list.get(position);
        holder.name.setText(model.getName());
        // A new layout manager is set on each bind, so the column count follows the current screen
        // width of the rebound row.
        holder.recyclerView.setLayoutManager(new GridLayoutManager(context, calculateNoOfColumns(context, 150)));
        // The outer viewType is passed on so that the channel cards use the same dark or light
        // style as their row.
        holder.recyclerView.setAdapter(new ChannelsAdapter(context, model.getChannelsList(), clicklistners, viewType));
        holder.recyclerView.setRecycledViewPool(viewPool);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Screen width over the column width, rounded, and at least one column.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) {
        // For example, 1080 px at density 3 is 360 dp; 360 / 150 = 2.4, and adding 0.5 and
        // truncating gives 2 columns. Widths under 75 dp would round to 0, so the max clamps them
        // to 1.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return Math.max(1, (int) (screenWidthDp / columnWidthDp + 0.5));
    }

    public static class CountryVH extends RecyclerView.ViewHolder {
        TextView name;
        RecyclerView recyclerView;

        public CountryVH(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            recyclerView = itemView.findViewById(R.id.recycler);
        }
    }
}
