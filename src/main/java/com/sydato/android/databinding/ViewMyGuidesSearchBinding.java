/*
 * Binds the my-guides search screen to nine views: an alert view, a search field and toolbar in an
 * app bar, a guides list, and several empty-state views and messages. inflate attaches the
 * layout's views to the given parent and binds against that parent. bind resolves the views in a
 * fixed order and throws on the first one missing, so any binding that exists holds all nine.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sydato.android.R;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.home.view.HomeAppBarLayout;
import com.sydato.android.home.view.MyGuidesRecyclerView;
import com.sydato.android.spaces.view.ComponentTextFieldBoxSearchView;
import com.sydato.ui.component.SpaceAwareEmptyState;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewMyGuidesSearchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  // Typed as LinearLayout despite its name, so it holds other views rather than being a single
  // text view.
  @NonNull
  public final LinearLayout emptySearchResultsMsg;

  @NonNull
  public final SpaceAwareEmptyState emptyState;

  @NonNull
  public final NotificationAlertView myGuidesAlertView;

  @NonNull
  public final MyGuidesRecyclerView myGuidesRecyclerView;

  // Same ID name as the field in the guide search page binding, but found here under this layout's
  // root.
  @NonNull
  public final TextView primaryEmptyStateMsg;

  @NonNull
  public final HomeAppBarLayout searchAppBar;

  // Typed as ComponentTextFieldBoxSearchView, unlike the ComponentSearchView field of the same
  // name in the home search binding.
  @NonNull
  public final ComponentTextFieldBoxSearchView searchTextField;

  @NonNull
  public final TextView secondaryEmptyStateMsg;

  @NonNull
  public final Toolbar toolbar;

  // Private, so every instance comes from bind and every argument has passed its null check.
  private ViewMyGuidesSearchBinding(@NonNull View rootView, @NonNull LinearLayout emptySearchResultsMsg, @NonNull SpaceAwareEmptyState emptyState, @NonNull NotificationAlertView myGuidesAlertView, @NonNull MyGuidesRecyclerView myGuidesRecyclerView, @NonNull TextView primaryEmptyStateMsg, @NonNull HomeAppBarLayout searchAppBar, @NonNull ComponentTextFieldBoxSearchView searchTextField, @NonNull TextView secondaryEmptyStateMsg, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.emptySearchResultsMsg = emptySearchResultsMsg;
    this.emptyState = emptyState;
    this.myGuidesAlertView = myGuidesAlertView;
    this.myGuidesRecyclerView = myGuidesRecyclerView;
    this.primaryEmptyStateMsg = primaryEmptyStateMsg;
    this.searchAppBar = searchAppBar;
    this.searchTextField = searchTextField;
    this.secondaryEmptyStateMsg = secondaryEmptyStateMsg;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyGuidesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected because the layout is inflated into it and it then serves as the
    // root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to the parent; bind then treats the parent as the root.
    inflater.inflate(R.layout.view_my_guides_search, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMyGuidesSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that view's ID, skipping all later lookups.
    missingId: {
      id = R.id.emptySearchResultsMsg;
      LinearLayout emptySearchResultsMsg = ViewBindings.findChildViewById(rootView, id);
      if (emptySearchResultsMsg == null) {
        break missingId;
      }

      id = R.id.emptyState;
      SpaceAwareEmptyState emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.myGuidesAlertView;
      NotificationAlertView myGuidesAlertView = ViewBindings.findChildViewById(rootView, id);
      if (myGuidesAlertView == null) {
        break missingId;
      }

      id = R.id.myGuidesRecyclerView;
      MyGuidesRecyclerView myGuidesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (myGuidesRecyclerView == null) {
        break missingId;
      }

      id = R.id.primaryEmptyStateMsg;
      TextView primaryEmptyStateMsg = ViewBindings.findChildViewById(rootView, id);
      if (primaryEmptyStateMsg == null) {
        break missingId;
      }

      id = R.id.searchAppBar;
      HomeAppBarLayout searchAppBar = ViewBindings.findChildViewById(rootView, id);
      if (searchAppBar == null) {
        break missingId;
      }

      id = R.id.searchTextField;
      ComponentTextFieldBoxSearchView searchTextField = ViewBindings.findChildViewById(rootView, id);
      if (searchTextField == null) {
        break missingId;
      }

      id = R.id.secondaryEmptyStateMsg;
      TextView secondaryEmptyStateMsg = ViewBindings.findChildViewById(rootView, id);
      if (secondaryEmptyStateMsg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; arguments follow the constructor's parameter
      // order.
      return new ViewMyGuidesSearchBinding(rootView, emptySearchResultsMsg, emptyState, myGuidesAlertView, myGuidesRecyclerView, primaryEmptyStateMsg, searchAppBar, searchTextField, secondaryEmptyStateMsg, toolbar);
    }
    // For example, if toolbar is the only view missing, all eight earlier lookups succeed and the
    // message names the toolbar ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
