/*
 * Gives typed access to ten views of the home search screen, among them a scanner with its
 * overlay, a search field inside an app bar, and a SearchContainer held as viewPager. inflate adds
 * the layout's views into the given parent and then binds against that parent. bind looks the
 * views up in a fixed order and stops at the first one that is absent, so no partially filled
 * binding is ever built. Each field is final and set once, so later changes to the view tree are
 * not reflected here.
 */
package com.sydato.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.sydato.android.R;
import com.sydato.android.feature.alert.NotificationAlertView;
import com.sydato.android.home.searchcontainer.SearchContainer;
import com.sydato.android.home.view.HomeAppBarLayout;
import com.sydato.android.home.view.HomeScannerView;
import com.sydato.ui.component.ComponentButton;
import com.sydato.ui.component.SpaceAwareEmptyState;
import com.sydato.ui.component.search.ComponentSearchView;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ViewHomeSearchBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final NotificationAlertView findGuidesAlertView;

  @NonNull
  public final SpaceAwareEmptyState guideSearchEmptyState;

  @NonNull
  public final ComponentButton passphraseButton;

  @NonNull
  public final HomeScannerView scanner;

  // Held as a plain View, so callers get only View methods for it.
  @NonNull
  public final View scannerOverlay;

  @NonNull
  public final HomeAppBarLayout searchAppBar;

  @NonNull
  public final ComponentSearchView searchTextField;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  // Typed as SearchContainer despite its name, so callers see only SearchContainer's API through
  // this field.
  @NonNull
  public final SearchContainer viewPager;

  // Private, so bind is the only way to build this binding and every stored reference has passed
  // bind's null checks.
  private ViewHomeSearchBinding(@NonNull View rootView, @NonNull NotificationAlertView findGuidesAlertView, @NonNull SpaceAwareEmptyState guideSearchEmptyState, @NonNull ComponentButton passphraseButton, @NonNull HomeScannerView scanner, @NonNull View scannerOverlay, @NonNull HomeAppBarLayout searchAppBar, @NonNull ComponentSearchView searchTextField, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull SearchContainer viewPager) {
    this.rootView = rootView;
    this.findGuidesAlertView = findGuidesAlertView;
    this.guideSearchEmptyState = guideSearchEmptyState;
    this.passphraseButton = passphraseButton;
    this.scanner = scanner;
    this.scannerOverlay = scannerOverlay;
    this.searchAppBar = searchAppBar;
    this.searchTextField = searchTextField;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because it becomes the root that bind searches.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is not needed: with a non-null parent the inflater attaches the views to
    // it, so bind works on the parent directly.
    inflater.inflate(R.layout.view_home_search, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewHomeSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each break jumps past the return to the error path, carrying the ID of the view that was not
    // found.
    missingId: {
      id = R.id.findGuidesAlertView;
      NotificationAlertView findGuidesAlertView = ViewBindings.findChildViewById(rootView, id);
      if (findGuidesAlertView == null) {
        break missingId;
      }

      id = R.id.guideSearchEmptyState;
      SpaceAwareEmptyState guideSearchEmptyState = ViewBindings.findChildViewById(rootView, id);
      if (guideSearchEmptyState == null) {
        break missingId;
      }

      id = R.id.passphraseButton;
      ComponentButton passphraseButton = ViewBindings.findChildViewById(rootView, id);
      if (passphraseButton == null) {
        break missingId;
      }

      id = R.id.scanner;
      HomeScannerView scanner = ViewBindings.findChildViewById(rootView, id);
      if (scanner == null) {
        break missingId;
      }

      id = R.id.scannerOverlay;
      View scannerOverlay = ViewBindings.findChildViewById(rootView, id);
      if (scannerOverlay == null) {
        break missingId;
      }

      id = R.id.searchAppBar;
      HomeAppBarLayout searchAppBar = ViewBindings.findChildViewById(rootView, id);
      if (searchAppBar == null) {
        break missingId;
      }

      id = R.id.searchTextField;
      ComponentSearchView searchTextField = ViewBindings.findChildViewById(rootView, id);
      if (searchTextField == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      SearchContainer viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; argument order must follow the constructor's
      // parameter order.
      return new ViewHomeSearchBinding(rootView, findGuidesAlertView, guideSearchEmptyState, passphraseButton, scanner, scannerOverlay, searchAppBar, searchTextField, tabLayout, toolbar, viewPager);
    }
    // getResourceName yields a package:type/entry name, so a missing toolbar is reported with an
    // entry of id/toolbar rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
