/*
 * Hosts a single CommonEventCatFragment under a toolbar with an up button, on screens that extend
 * AdvertisementActivity. The fragment is added only when no saved state exists, so the fragment
 * manager keeps one instance across recreation.
 */
package com.raltavex.tv.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.databinding.ActivityEventsCatBinding;
import com.raltavex.tv.fragments.CommonEventCatFragment;

public class EventsCatActivity extends AdvertisementActivity {

    ActivityEventsCatBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityEventsCatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Added on the first onCreate only; a recreated activity keeps the restored fragment.
        if (savedInstanceState == null) {
            Fragment fragment = new CommonEventCatFragment();
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is added rather than replaced, since the container starts empty on a
            // first launch.
            ft.add(binding.fragmentContainer.getId(), fragment);
            ft.commit();
        }

    }

}
