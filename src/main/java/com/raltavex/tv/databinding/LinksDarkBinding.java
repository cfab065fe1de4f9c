/*
 * Binds the one-view dark links layout, whose root is itself a Button, so linkText and the root
 * are the same object. Both inflate overloads end in bind, which does no child lookups and
 * therefore never fails with a missing-id message.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.raltavex.tv.R;

public final class LinksDarkBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button linkText;

  private LinksDarkBinding(@NonNull Button rootView, @NonNull Button linkText) {
    this.rootView = rootView;
    this.linkText = linkText;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static LinksDarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinksDarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Differs from the plain links binding only in the layout resource it inflates; the root here
    // must also be a Button.
    View root = inflater.inflate(R.layout.links_dark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinksDarkBinding bind(@NonNull View rootView) {
    // A null root throws NullPointerException with the message rootView instead of failing later
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root gives linkText; a layout whose root is not a Button throws
    // ClassCastException.
    Button linkText = (Button) rootView;

    return new LinksDarkBinding((Button) rootView, linkText);
  }
}
