/*
 * Wraps the inflated player-controls layout, whose root is a ConstraintLayout, in typed references
 * to its twelve child views so callers need no id lookups of their own. Callers either inflate the
 * layout through an inflate overload, and both overloads end in bind, or pass an already inflated
 * root straight to bind. bind resolves every child id before building anything and fails with the
 * name of the first id it cannot find, so a constructed binding never holds a missing view.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.DefaultTimeBar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.raltavex.tv.R;

public final class LayoutPlayercontrolsBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot; it is the same view that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final LinearLayout bottomController;

  @NonNull
  public final MediaRouteButton btnMediaRoute;

  @NonNull
  public final ImageButton castButton;

  @NonNull
  public final ImageButton cropButton;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final TextView exoPosition;

  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageButton muteUnmuteButton;

  @NonNull
  public final ImageButton playPauseBtn;

  @NonNull
  public final LinearLayout topController;

  @NonNull
  public final TextView videoTitle;

  /**
   * Private, so bind is the only way to build a binding, and bind has already checked that every
   * argument is non-null.
   */
  private LayoutPlayercontrolsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backBtn, @NonNull LinearLayout bottomController,
      @NonNull MediaRouteButton btnMediaRoute, @NonNull ImageButton castButton,
      @NonNull ImageButton cropButton, @NonNull TextView exoDuration, @NonNull TextView exoPosition,
      @NonNull DefaultTimeBar exoProgress, @NonNull ImageButton muteUnmuteButton,
      @NonNull ImageButton playPauseBtn, @NonNull LinearLayout topController,
      @NonNull TextView videoTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.bottomController = bottomController;
    this.btnMediaRoute = btnMediaRoute;
    this.castButton = castButton;
    this.cropButton = cropButton;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.muteUnmuteButton = muteUnmuteButton;
    this.playPauseBtn = playPauseBtn;
    this.topController = topController;
    this.videoTitle = videoTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, which the caller places on screen or adds to a parent when it
    // inflated without attaching.
    return rootView;
  }

  @NonNull
  public static LayoutPlayercontrolsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's layout attributes get no parent to resolve against,
    // so the root carries no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayercontrolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attach always false, so the root takes layout params from
    // parent but is not added yet; the add happens just below, and attachToParent true therefore
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_playercontrols, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayercontrolsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id just tried, and only
    // a full set of twelve hits reaches the return. The throw after the block therefore runs only
    // for a missing view. Lookups run in this fixed order, so if both backBtn and videoTitle are
    // absent the error names backBtn.
    missingId: {
      id = R.id.backBtn;
      ImageButton backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottomController;
      LinearLayout bottomController = ViewBindings.findChildViewById(rootView, id);
      if (bottomController == null) {
        break missingId;
      }

      id = R.id.btnMediaRoute;
      MediaRouteButton btnMediaRoute = ViewBindings.findChildViewById(rootView, id);
      if (btnMediaRoute == null) {
        break missingId;
      }

      id = R.id.castButton;
      ImageButton castButton = ViewBindings.findChildViewById(rootView, id);
      if (castButton == null) {
        break missingId;
      }

      id = R.id.cropButton;
      ImageButton cropButton = ViewBindings.findChildViewById(rootView, id);
      if (cropButton == null) {
        break missingId;
      }

      // These three ids come from the media3 UI library's R class rather than the app's, so the
      // layout must give its position, duration and progress views that library's exo_ ids.
      id = androidx.media3.ui.R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = androidx.media3.ui.R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.muteUnmuteButton;
      ImageButton muteUnmuteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteUnmuteButton == null) {
        break missingId;
      }

      id = R.id.playPauseBtn;
      ImageButton playPauseBtn = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBtn == null) {
        break missingId;
      }

      id = R.id.topController;
      LinearLayout topController = ViewBindings.findChildViewById(rootView, id);
      if (topController == null) {
        break missingId;
      }

      id = R.id.videoTitle;
      TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
      if (videoTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child lookup has already passed.
      return new LayoutPlayercontrolsBinding((ConstraintLayout) rootView, backBtn, bottomController,
          btnMediaRoute, castButton, cropButton, exoDuration, exoPosition, exoProgress,
          muteUnmuteButton, playPauseBtn, topController, videoTitle);
    }
    // Turns the numeric id into its resource name for the message, so a missing cropButton is
    // reported by its package:type/name string instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
