/*
 * Binds the home explore layout, whose children are inflated straight into a caller-supplied
 * parent rather than under a root of their own. inflate adds those children to the parent and then
 * hands the parent to bind. bind looks up an alert view, an app bar and a recycler view by id and
 * wraps them in one holder with final fields. bind can also be called on its own for a view that
 * already holds these children. If a lookup fails, bind throws instead of returning, so a returned
 * binding never has a null field.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.home.view.ExploreRecyclerView;
import com.sydato.android.home.view.HomeWindowInsetsAppBarLayout;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewHomeExploreBinding implements ViewBinding {
  // The parent given to inflate, or whatever view was passed to bind.
  @NonNull
  private final View rootView;

  @NonNull
  public final NotificationAlertView exploreAlertView;

  @NonNull
  public final HomeWindowInsetsAppBarLayout exploreAppBar;

  @NonNull
  public final ExploreRecyclerView recyclerView;

  private ViewHomeExploreBinding(@NonNull View rootView, @NonNull NotificationAlertView exploreAlertView, @NonNull HomeWindowInsetsAppBarLayout exploreAppBar, @NonNull ExploreRecyclerView recyclerView) {
    this.rootView = rootView;
    this.exploreAlertView = exploreAlertView;
    this.exploreAppBar = exploreAppBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeExploreBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument form attaches the inflated children to parent immediately.
    inflater.inflate(R.layout.view_home_explore, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHomeExploreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.exploreAlertView;
      NotificationAlertView exploreAlertView = ViewBindings.findChildViewById(rootView, id);
      if (exploreAlertView == null) {
        break missingId;
      }

      id = R.id.exploreAppBar;
      HomeWindowInsetsAppBarLayout exploreAppBar = ViewBindings.findChildViewById(rootView, id);
      if (exploreAppBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      ExploreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new ViewHomeExploreBinding(rootView, exploreAlertView, exploreAppBar, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
