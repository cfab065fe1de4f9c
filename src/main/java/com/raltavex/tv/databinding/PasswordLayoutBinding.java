/*
 * Binds the password dialog layout, a MaterialCardView holding cancel and ok buttons plus a text
 * input layout and its edit field. Both inflate overloads end in bind, which looks up the four
 * children in a fixed order and throws naming the first missing id. Only after all four are found
 * does it cast the root and build the binding.
 */
package com.raltavex.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.raltavex.tv.R;

public final class PasswordLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button cancel;

  /**
   * Named from the snake_case id et_password; it holds the TextInputLayout, while passwordEt is a
   * separate TextInputEditText found by its own id.
   */
  @NonNull
  public final TextInputLayout etPassword;

  @NonNull
  public final Button ok;

  @NonNull
  public final TextInputEditText passwordEt;

  private PasswordLayoutBinding(@NonNull MaterialCardView rootView, @NonNull Button cancel,
      @NonNull TextInputLayout etPassword, @NonNull Button ok,
      @NonNull TextInputEditText passwordEt) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.etPassword = etPassword;
    this.ok = ok;
    this.passwordEt = passwordEt;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PasswordLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PasswordLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only by the addView below;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.password_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PasswordLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run cancel, et_password, ok, passwordEt; a break leaves id at the failing entry, so
    // with both ok and passwordEt absent the message names ok.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputLayout etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.ok;
      Button ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.passwordEt;
      TextInputEditText passwordEt = ViewBindings.findChildViewById(rootView, id);
      if (passwordEt == null) {
        break missingId;
      }

      // A root that is not a MaterialCardView throws ClassCastException here, after all four child
      // lookups have succeeded.
      return new PasswordLayoutBinding((MaterialCardView) rootView, cancel, etPassword, ok,
          passwordEt);
    }
    // The numeric id is turned into its resource name so the exception text shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
