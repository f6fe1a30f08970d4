/*
 * Wraps the activity_identity layout so callers get typed access to its bottom navigation view and
 * stack view pager without searching the view tree themselves. Both inflate overloads inflate the
 * layout and then hand its root to bind, and callers that already hold an inflated root can call
 * bind directly. bind looks up each required child by id and fails fast with a named error if one
 * is absent. Otherwise it builds a binding whose fields never change afterwards.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.identity.view.IdentityBottomNavigationView;
import com.sydato.android.identity.view.IdentityStackViewPager;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityIdentityBinding implements ViewBinding {
  // Root of the inflated layout, returned by getRoot; bind casts it to FrameLayout.
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final IdentityBottomNavigationView identityBottomNavigationView;

  @NonNull
  public final IdentityStackViewPager identityViewPager;

  private ActivityIdentityBinding(@NonNull FrameLayout rootView,
      @NonNull IdentityBottomNavigationView identityBottomNavigationView,
      @NonNull IdentityStackViewPager identityViewPager) {
    this.rootView = rootView;
    this.identityBottomNavigationView = identityBottomNavigationView;
    this.identityViewPager = identityViewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIdentityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflates with attachToRoot false, so a non-null parent only supplies layout params. The view
  // is then added by hand when attachToParent is true, which requires a non-null parent.
  @NonNull
  public static ActivityIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_identity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIdentityBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so breaking out of this block leaves id holding
    // the first view that was not found, and the error below names it.
    missingId: {
      id = R.id.identityBottomNavigationView;
      IdentityBottomNavigationView identityBottomNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (identityBottomNavigationView == null) {
        break missingId;
      }

      id = R.id.identityViewPager;
      IdentityStackViewPager identityViewPager = ViewBindings.findChildViewById(rootView, id);
      if (identityViewPager == null) {
        break missingId;
      }

      return new ActivityIdentityBinding((FrameLayout) rootView, identityBottomNavigationView,
          identityViewPager);
    }
    // getResourceName turns the numeric id into its resource name so the exception text says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
