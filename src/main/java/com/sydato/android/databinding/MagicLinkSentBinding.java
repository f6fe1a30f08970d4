/*
 * Binds the magic_link_sent layout, whose views are inflated straight into a required parent
 * rather than under a root of their own. inflate attaches the layout to the parent and then binds
 * the parent itself, so getRoot returns that parent. bind finds the email-sent state, keyline,
 * resend link and manual sign-in button under the given view. It throws with the name of the first
 * one it cannot find.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.ui.component.ComponentEmptyState;
import com.sydato.ui.component.Keyline;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class MagicLinkSentBinding implements ViewBinding {
  // Typed only as View because this is the parent the layout was inflated into, not an element of
  // the layout.
  @NonNull
  private final View rootView;

  @NonNull
  public final ComponentEmptyState emailSent;

  @NonNull
  public final Keyline keyline;

  @NonNull
  public final TextView resendMagicLink;

  @NonNull
  public final TextView signInManuallyButton;

  private MagicLinkSentBinding(@NonNull View rootView, @NonNull ComponentEmptyState emailSent,
      @NonNull Keyline keyline, @NonNull TextView resendMagicLink,
      @NonNull TextView signInManuallyButton) {
    this.rootView = rootView;
    this.emailSent = emailSent;
    this.keyline = keyline;
    this.resendMagicLink = resendMagicLink;
    this.signInManuallyButton = signInManuallyButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  // Only this overload exists, because the layout must be inflated into a parent and cannot stand
  // alone.
  @NonNull
  public static MagicLinkSentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent up front, since both the inflation and the bind below depend on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the layout's views to parent as its children.
    inflater.inflate(R.layout.magic_link_sent, parent);
    // Binding the parent works because the layout's views now sit under it. Any other children of
    // parent with the same ids could be found as well.
    return bind(parent);
  }

  // rootView must be a view that already contains this layout's views, such as the parent used in
  // inflate.
  @NonNull
  public static MagicLinkSentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.emailSent;
      ComponentEmptyState emailSent = ViewBindings.findChildViewById(rootView, id);
      if (emailSent == null) {
        break missingId;
      }

      id = R.id.keyline;
      Keyline keyline = ViewBindings.findChildViewById(rootView, id);
      if (keyline == null) {
        break missingId;
      }

      id = R.id.resendMagicLink;
      TextView resendMagicLink = ViewBindings.findChildViewById(rootView, id);
      if (resendMagicLink == null) {
        break missingId;
      }

      id = R.id.signInManuallyButton;
      TextView signInManuallyButton = ViewBindings.findChildViewById(rootView, id);
      if (signInManuallyButton == null) {
        break missingId;
      }

      // No cast is needed: rootView is stored as a plain View, whatever its concrete type.
      return new MagicLinkSentBinding(rootView, emailSent, keyline, resendMagicLink,
          signInManuallyButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
