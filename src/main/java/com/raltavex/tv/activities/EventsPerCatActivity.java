/*
 * Lists the events of one category, whose name arrives as an intent extra set by start. While the
 * activity is resumed, a main-looper Handler reruns setupData on a timer read from Stash. Each
 * fetch replaces the fragment only when the data's string form changes. onPause cancels the
 * pending run, and onResume starts the loop again with a new Handler.
 */
package com.raltavex.tv.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.databinding.ActivityEventsPerCatBinding;
import com.raltavex.tv.fragments.CommonEventPerCatFragment;
import com.raltavex.tv.network.ApiCaller;

public class EventsPerCatActivity extends AdvertisementActivity {

    /**
     * The intent extra key under which start stores the category name and extractExtras reads it
     * back.
     */
    private static final String STR_CAT_NAME = "STR_NAME";
    private static final String TAG = "CommonEventPerCatAct";
    private String catName;
    private String inView;

    public static void start(Context context, String catName) {
        Intent intent = new Intent(context, EventsPerCatActivity.class);
        intent.putExtra(STR_CAT_NAME, catName);
        Log.d(TAG, "start: setting catname " + catName);
        context.startActivity(intent);
    }

    ActivityEventsPerCatBinding binding;
    private Handler apiCaller;
    private Runnable apiUpdate;

    private void extractExtras() {
        catName = getIntent().getStringExtra(STR_CAT_NAME);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extractExtras();
        binding = ActivityEventsPerCatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        Log.i(TAG, "onCreate: ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new Handler is made on each resume, and apiUpdate is rebuilt to match, so onPause
        // removes the Runnable this Handler actually holds.
        apiCaller = new Handler(Looper.getMainLooper());
        setupData();

        // refresh interval is stored in minutes
        final long apiTime = Stash.getLong("serverListenTimeDelay", 30L) * 60 * 1000;
        // With the default of 30 minutes, the delay is 30 × 60 × 1000 = 1,800,000 ms between
        // fetches.
        apiUpdate = new Runnable() {
            @Override
            public void run() {
                setupData();
                // The Runnable re-posts itself, which keeps the refresh repeating until onPause
                // removes it.
                apiCaller.postDelayed(this, apiTime);
            }
        };
        // The first timed run is delayed, because setupData has just run directly above.
        apiCaller.postDelayed(apiUpdate, apiTime);
    }

    private void setupData() {
        ApiCaller.instance.getEventCalls().fetch(this, catName, data -> {
            // skip rebuilding the fragment when the fetched data is unchanged
            if (inView != null && inView.equals(data.toString())) return;
            inView = data.toString();
            binding.evtsPerCatsNoDataTxt.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            Log.d(TAG, "onCreate: fetched data is " + data);
            Fragment fragment = new CommonEventPerCatFragment(data);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // replace swaps out any fragment from an earlier fetch, so the container never holds
            // more than one list.
            ft.replace(binding.fragmentContainer.getId(), fragment);
            ft.commit();
            binding.indeterminateBar.setVisibility(View.GONE);
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        apiCaller.removeCallbacks(apiUpdate);
    }
}
