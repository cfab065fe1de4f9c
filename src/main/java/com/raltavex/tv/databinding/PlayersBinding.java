/*
 * Binds the player-choice dialog, a MaterialCardView holding a radio group, nine radio buttons and
 * a cancel button. Both inflate overloads end in bind, which finds each child by id under the root
 * in alphabetical order of its field name. It throws naming the first missing id, and casts the
 * root only after all eleven children are found.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.raltavex.tv.R;

public final class PlayersBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialRadioButton alwaysAsk;

  @NonNull
  public final MaterialRadioButton androidPlayer;

  @NonNull
  public final MaterialRadioButton bubblePlayer;

  @NonNull
  public final Button cancel;

  @NonNull
  public final MaterialRadioButton localPlayer;

  @NonNull
  public final MaterialRadioButton mxPlayer;

  /**
   * Held next to the buttons, not as their owner: bind finds every radio button by its own id
   * under the root, not through this group, so it never checks which buttons sit inside the group.
   */
  @NonNull
  public final RadioGroup radiogroup;

  @NonNull
  public final MaterialRadioButton videoPlayer;

  @NonNull
  public final MaterialRadioButton vlcPlayer;

  @NonNull
  public final MaterialRadioButton webPlayer;

  @NonNull
  public final MaterialRadioButton wuffyPlayer;

  @NonNull
  public final MaterialRadioButton xyzPlayer;

  /**
   * Private, so instances come only from bind, after all eleven children have been found non-null.
   */
  private PlayersBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialRadioButton alwaysAsk, @NonNull MaterialRadioButton androidPlayer,
      @NonNull MaterialRadioButton bubblePlayer, @NonNull Button cancel,
      @NonNull MaterialRadioButton localPlayer, @NonNull MaterialRadioButton mxPlayer,
      @NonNull RadioGroup radiogroup, @NonNull MaterialRadioButton videoPlayer,
      @NonNull MaterialRadioButton vlcPlayer, @NonNull MaterialRadioButton webPlayer,
      @NonNull MaterialRadioButton wuffyPlayer, @NonNull MaterialRadioButton xyzPlayer) {
    this.rootView = rootView;
    this.alwaysAsk = alwaysAsk;
    this.androidPlayer = androidPlayer;
    this.bubblePlayer = bubblePlayer;
    this.cancel = cancel;
    this.localPlayer = localPlayer;
    this.mxPlayer = mxPlayer;
    this.radiogroup = radiogroup;
    this.videoPlayer = videoPlayer;
    this.vlcPlayer = vlcPlayer;
    this.webPlayer = webPlayer;
    this.wuffyPlayer = wuffyPlayer;
    this.xyzPlayer = xyzPlayer;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The root takes layout params from parent but is added only by the addView below;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.players, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups follow the field order alwaysAsk, androidPlayer, bubblePlayer, cancel, localPlayer,
    // and so on; if both mxPlayer and xyzPlayer are missing, the message names mxPlayer because it
    // is checked first.
    missingId: {
      id = R.id.alwaysAsk;
      MaterialRadioButton alwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (alwaysAsk == null) {
        break missingId;
      }

      id = R.id.androidPlayer;
      MaterialRadioButton androidPlayer = ViewBindings.findChildViewById(rootView, id);
      if (androidPlayer == null) {
        break missingId;
      }

      id = R.id.bubblePlayer;
      MaterialRadioButton bubblePlayer = ViewBindings.findChildViewById(rootView, id);
      if (bubblePlayer == null) {
        break missingId;
      }

      // The same R.id.cancel constant is used by the password dialog binding; the search is
      // limited to this rootView, so a cancel button in another inflated layout is never picked
      // up.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.localPlayer;
      MaterialRadioButton localPlayer = ViewBindings.findChildViewById(rootView, id);
      if (localPlayer == null) {
        break missingId;
      }

      id = R.id.mxPlayer;
      MaterialRadioButton mxPlayer = ViewBindings.findChildViewById(rootView, id);
      if (mxPlayer == null) {
        break missingId;
      }

      id = R.id.radiogroup;
      RadioGroup radiogroup = ViewBindings.findChildViewById(rootView, id);
      if (radiogroup == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      MaterialRadioButton videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.vlcPlayer;
      MaterialRadioButton vlcPlayer = ViewBindings.findChildViewById(rootView, id);
      if (vlcPlayer == null) {
        break missingId;
      }

      id = R.id.webPlayer;
      MaterialRadioButton webPlayer = ViewBindings.findChildViewById(rootView, id);
      if (webPlayer == null) {
        break missingId;
      }

      id = R.id.wuffyPlayer;
      MaterialRadioButton wuffyPlayer = ViewBindings.findChildViewById(rootView, id);
      if (wuffyPlayer == null) {
        break missingId;
      }

      id = R.id.xyzPlayer;
      MaterialRadioButton xyzPlayer = ViewBindings.findChildViewById(rootView, id);
      if (xyzPlayer == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView throws ClassCastException here, only after every
      // child lookup has passed.
      return new PlayersBinding((MaterialCardView) rootView, alwaysAsk, androidPlayer, bubblePlayer,
          cancel, localPlayer, mxPlayer, radiogroup, videoPlayer, vlcPlayer, webPlayer, wuffyPlayer,
          xyzPlayer);
    }
    // Converts the failing id to its resource name so the message names the view instead of giving
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
