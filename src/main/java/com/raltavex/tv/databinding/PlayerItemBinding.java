/*
 * Binds one player entry, a MaterialCardView root with an icon and a name view. The root is also
 * exposed as playerCardView, so that field and getRoot return the same card. bind casts the root
 * first, then finds the two children by id and throws naming the first one it cannot find.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.raltavex.tv.R;

public final class PlayerItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView; bind casts the root into it instead of searching by id.
   */
  @NonNull
  public final MaterialCardView playerCardView;

  @NonNull
  public final ImageView playerIcon;

  @NonNull
  public final TextView playerName;

  private PlayerItemBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView playerCardView, @NonNull ImageView playerIcon,
      @NonNull TextView playerName) {
    this.rootView = rootView;
    this.playerCardView = playerCardView;
    this.playerIcon = playerIcon;
    this.playerName = playerName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PlayerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.player_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // This cast comes before id is ever assigned and cannot break the block; a non-card root
      // throws ClassCastException here before any lookup. A break added above this point would not
      // compile, because id must be definitely assigned when the throw after the block reads it.
      MaterialCardView playerCardView = (MaterialCardView) rootView;

      // playerIcon is looked up before playerName, so if both are absent the error names
      // playerIcon.
      id = R.id.playerIcon;
      ImageView playerIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerIcon == null) {
        break missingId;
      }

      id = R.id.playerName;
      TextView playerName = ViewBindings.findChildViewById(rootView, id);
      if (playerName == null) {
        break missingId;
      }

      return new PlayerItemBinding((MaterialCardView) rootView, playerCardView, playerIcon,
          playerName);
    }
    // Reached only through a break, with id holding the child lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
