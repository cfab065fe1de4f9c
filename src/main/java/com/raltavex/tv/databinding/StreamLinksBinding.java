/*
 * Binds the stream-links card, a MaterialCardView with a title text and a RecyclerView for the
 * list of links. Both inflate overloads end in bind, which finds the list and then the title by
 * id. bind throws naming the first missing id, and otherwise casts the root and builds the
 * binding.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.raltavex.tv.R;

public final class StreamLinksBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Only the view is held here; no adapter or layout manager is set by this binding, so the caller
   * must supply them before the list shows anything.
   */
  @NonNull
  public final RecyclerView links;

  @NonNull
  public final TextView title;

  private StreamLinksBinding(@NonNull MaterialCardView rootView, @NonNull RecyclerView links,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.links = links;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static StreamLinksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StreamLinksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached; attachToParent true
    // requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.stream_links, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StreamLinksBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // links is checked before title, so if both are missing the message names links.
      id = R.id.links;
      RecyclerView links = ViewBindings.findChildViewById(rootView, id);
      if (links == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView throws ClassCastException here, after both lookups
      // have succeeded.
      return new StreamLinksBinding((MaterialCardView) rootView, links, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
