/*
 * Wraps the views of the video_players layout: a RelativeLayout root holding two TextViews and a
 * RecyclerView. The inflate overloads build the layout and hand its root to bind. bind looks up
 * each child by id and throws if any is absent, so a binding only exists with all three views set.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltavex.tv.R;

public final class VideoPlayersBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView always;

  @NonNull
  public final TextView justOnce;

  @NonNull
  public final RecyclerView playersRecyclerView;

  private VideoPlayersBinding(@NonNull RelativeLayout rootView, @NonNull TextView always,
      @NonNull TextView justOnce, @NonNull RecyclerView playersRecyclerView) {
    this.rootView = rootView;
    this.always = always;
    this.justOnce = justOnce;
    this.playersRecyclerView = playersRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root itself, so attachment happens only when
    // asked and bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.video_players, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block while id still holds the id that was not found, so
    // the code after the block names exactly that view.
    missingId: {
      id = R.id.always;
      TextView always = ViewBindings.findChildViewById(rootView, id);
      if (always == null) {
        break missingId;
      }

      id = R.id.justOnce;
      TextView justOnce = ViewBindings.findChildViewById(rootView, id);
      if (justOnce == null) {
        break missingId;
      }

      id = R.id.playersRecyclerView;
      RecyclerView playersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (playersRecyclerView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a root of another view type throws
      // ClassCastException here.
      return new VideoPlayersBinding((RelativeLayout) rootView, always, justOnce,
          playersRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
