/*
 * Holds the views of the enter-passphrase layout under a LinearLayout root: a clear button image,
 * a content container, a continue button, a passphrase text field and a toolbar. inflate builds
 * the layout and passes its root to bind, which finds the five views by id in order. bind returns
 * a binding only when all five are found; otherwise it throws a NullPointerException naming the
 * first id not found.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentButton;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityEnterPassphraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final ComponentButton continueButton;

  @NonNull
  public final EditText passphrase;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEnterPassphraseBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView clearButton, @NonNull LinearLayout contentView,
      @NonNull ComponentButton continueButton, @NonNull EditText passphrase,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.clearButton = clearButton;
    this.contentView = contentView;
    this.continueButton = continueButton;
    this.passphrase = passphrase;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterPassphraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnterPassphraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below instead of by the inflater. That way the inflater returns
    // the layout's own root, and that root reaches bind in both cases.
    View root = inflater.inflate(R.layout.activity_enter_passphrase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterPassphraseBinding bind(@NonNull View rootView) {
    int id;
    // Every break below lands after this block, so the return inside it is reached only when no
    // lookup returned null.
    missingId: {
      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.contentView;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.continueButton;
      ComponentButton continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.passphrase;
      EditText passphrase = ViewBindings.findChildViewById(rootView, id);
      if (passphrase == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here. A root of another type passes all five lookups and then throws
      // ClassCastException.
      return new ActivityEnterPassphraseBinding((LinearLayout) rootView, clearButton, contentView,
          continueButton, passphrase, toolbar);
    }
    // id was last set by the failing lookup. For example, it is R.id.passphrase when the field is
    // missing but the three views looked up before it exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
