/*
 * Settings screen backed by Stash. The legacy view checkbox writes "legacy_view" directly. The
 * lock checkbox and the lock setting row both go through askPassword, which saves "password" and,
 * when turning the lock on, "lockState". The default player row opens a radio dialog whose button
 * ids double as player ids, and it saves or clears VideoPlayerDialog.DEFAULT_PLAYER.
 */
package com.raltavex.tv.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.raltavex.tv.R;
import com.raltavex.tv.Stash;
import com.raltavex.tv.base.AdvertisementActivity;
import com.raltavex.tv.databinding.PasswordLayoutBinding;
import com.raltavex.tv.databinding.PlayersBinding;
import com.raltavex.tv.dialog.VideoPlayerDialog;
import com.raltavex.tv.models.PlayerModel;

import java.util.ArrayList;

/**
 * Tabbed or grid channel view, the settings lock and its password, the default player and the
 * way to the tab adjuster.
 */
public class SettingsActivity extends AdvertisementActivity {
    private CheckBox lockCheck;
    private TextView playerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        CheckBox legacyViewCheck = findViewById(R.id.legacyViewCheck);
        // When the key has never been stored, the legacy view counts as on.
        legacyViewCheck.setChecked(Stash.getBoolean("legacy_view", true));
        legacyViewCheck.setOnCheckedChangeListener((button, checked) -> Stash.put("legacy_view", checked));

        lockCheck = findViewById(R.id.lockCheck);
        lockCheck.setChecked(Stash.getBoolean("lockState", false));
        // Turning the lock on asks for its password first; cancelling leaves it off.
        lockCheck.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                askPassword(true);
            } else {
                Stash.put("lockState", false);
            }
        });
        // This row only changes the password; locking is false, so lockState is left as it was.
        findViewById(R.id.lockSetting).setOnClickListener(v -> askPassword(false));

        playerName = findViewById(R.id.playername);
        showDefaultPlayer();
        playerName.setOnClickListener(v -> choosePlayer());

        findViewById(R.id.adjust).setOnClickListener(v -> startActivity(new Intent(this, AdjustTabsActivity.class)));
    }

    private void askPassword(boolean locking) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PasswordLayoutBinding binding = PasswordLayoutBinding.inflate(getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        binding.ok.setOnClickListener(v -> {
            Stash.put("password", binding.passwordEt.getText().toString());
            // The password is saved in both modes, but lockState is set only when the dialog was
            // opened by checking the lock.
            if (locking) Stash.put("lockState", true);
            dialog.dismiss();
        });
        binding.cancel.setOnClickListener(v -> {
            // Unchecking the box fires the lock listener with false, which stores lockState as
            // false, so a cancelled lock ends up off in both the checkbox and Stash.
            if (locking) lockCheck.setChecked(false);
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showDefaultPlayer() {
        String name = "Always ask";
        // -1 is the value when no default is stored, as after choosing "Always ask", so the label
        // keeps "Always ask" unless a listed player's id matches.
        long id = Stash.getLong(VideoPlayerDialog.DEFAULT_PLAYER, -1);
        for (PlayerModel player : VideoPlayerDialog.players(this, "")) {
            if (player.getId() == id) name = player.getName();
        }
        playerName.setText("Default player: " + name);
    }

    /**
     * The players layout with only "Always ask" and the compatible players shown.
     */
    private void choosePlayer() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        PlayersBinding binding = PlayersBinding.inflate(getLayoutInflater());
        dialog.setContentView(binding.getRoot());
        // Each radio button's view id is compared with player ids, so a button is shown only when
        // its id is R.id.alwaysAsk or belongs to a compatible player.
        ArrayList<Integer> shown = new ArrayList<>();
        shown.add(R.id.alwaysAsk);
        for (PlayerModel player : VideoPlayerDialog.players(this, "")) {
            if (player.isCompatible()) shown.add(player.getId());
        }
        for (int i = 0; i < binding.radiogroup.getChildCount(); i++) {
            View radio = binding.radiogroup.getChildAt(i);
            radio.setVisibility(shown.contains(radio.getId()) ? View.VISIBLE : View.GONE);
        }
        long current = Stash.getLong(VideoPlayerDialog.DEFAULT_PLAYER, -1);
        // The stored long is compared as an int view id. A saved player that is no longer shown
        // falls back to selecting "Always ask".
        binding.radiogroup.check(shown.contains((int) current) ? (int) current : R.id.alwaysAsk);
        // The listener is attached after the initial check, so preselecting a button does not save
        // anything or close the dialog.
        binding.radiogroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.alwaysAsk) {
                // Clearing the key makes later reads return the -1 default, which means "Always
                // ask".
                Stash.clear(VideoPlayerDialog.DEFAULT_PLAYER);
            } else {
                // The int id goes through Stash.put's Number branch and is stored as a long, which
                // is the type getLong reads back.
                Stash.put(VideoPlayerDialog.DEFAULT_PLAYER, checkedId);
            }
            showDefaultPlayer();
            dialog.dismiss();
        });
        binding.cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
