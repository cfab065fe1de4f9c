package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltavex.tv.R;

/**
 * A view binding class for the layout R.layout.activity_video_player.
 * This class holds references to the views in the layout.
 */
public final class ActivityVideoPlayerBinding implements ViewBinding {
  /**
   * The FrameLayout root of activity_video_player: the player with its overlays.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * A reference to the "brightnessIcon" child view in the hierarchy.
   */
  @NonNull
  public final TextView brightnessIcon;

  /**
   * A reference to the "player_view" child view in the hierarchy.
   */
  @NonNull
  public final PlayerView playerView;

  /**
   * A reference to the "progressBar" child view in the hierarchy.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * A reference to the "scalingModeText" child view in the hierarchy.
   */
  @NonNull
  public final TextView scalingModeText;

  /**
   * A reference to the "volumeIcon" child view in the hierarchy.
   */
  @NonNull
  public final TextView volumeIcon;

  private ActivityVideoPlayerBinding(@NonNull FrameLayout rootView, @NonNull TextView brightnessIcon, @NonNull PlayerView playerView, @NonNull ProgressBar progressBar, @NonNull TextView scalingModeText, @NonNull TextView volumeIcon) {
    this.rootView = rootView;
    this.brightnessIcon = brightnessIcon;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.scalingModeText = scalingModeText;
    this.volumeIcon = volumeIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates a new view hierarchy from the specified layout resource.
   * It's used for the inflation of this ViewBinding.
   */
  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view hierarchy to this ViewBinding, finding child views if they are included
   * in a layout resource. This is used for views obtained from binding or binding generated from a
   * factory method.
   */
  @NonNull
  public static ActivityVideoPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.brightnessIcon;
      TextView brightnessIcon = ViewBindings.findChildViewById(rootView, id);
      if (brightnessIcon == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scalingModeText;
      TextView scalingModeText = ViewBindings.findChildViewById(rootView, id);
      if (scalingModeText == null) {
        break missingId;
      }

      id = R.id.volumeIcon;
      TextView volumeIcon = ViewBindings.findChildViewById(rootView, id);
      if (volumeIcon == null) {
        break missingId;
      }

      return new ActivityVideoPlayerBinding((FrameLayout) rootView, brightnessIcon, playerView, progressBar, scalingModeText, volumeIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
