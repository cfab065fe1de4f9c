/*
 * Binds the view-selector popup, a MaterialCardView with two image views for grid and tab choices.
 * Both inflate overloads end in bind, which finds the grid view and then the tab view by id. bind
 * throws naming the first one missing, and otherwise casts the root and returns the binding.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.raltavex.tv.R;

public final class PopupViewSelectorLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Field name comes from the snake_case id legacy_view_grid; legacyViewTab below comes from
   * legacy_view_tab in the same way.
   */
  @NonNull
  public final ImageView legacyViewGrid;

  @NonNull
  public final ImageView legacyViewTab;

  private PopupViewSelectorLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView legacyViewGrid, @NonNull ImageView legacyViewTab) {
    this.rootView = rootView;
    this.legacyViewGrid = legacyViewGrid;
    this.legacyViewTab = legacyViewTab;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupViewSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupViewSelectorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only by the addView below;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.popup_view_selector_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupViewSelectorLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // The grid view is checked first, so a layout missing both image views reports
    // legacy_view_grid.
    missingId: {
      id = R.id.legacy_view_grid;
      ImageView legacyViewGrid = ViewBindings.findChildViewById(rootView, id);
      if (legacyViewGrid == null) {
        break missingId;
      }

      id = R.id.legacy_view_tab;
      ImageView legacyViewTab = ViewBindings.findChildViewById(rootView, id);
      if (legacyViewTab == null) {
        break missingId;
      }

      // The cast needs a MaterialCardView root; any other root type throws ClassCastException
      // after both lookups succeed.
      return new PopupViewSelectorLayoutBinding((MaterialCardView) rootView, legacyViewGrid,
          legacyViewTab);
    }
    // Reached only via a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
